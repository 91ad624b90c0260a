/*
 * Checks, under Robolectric, that LeakyOptimizeUtil.clearImages recycles a bitmap shown in an
 * ImageView, passes over a ColorDrawable, and empties the list it is given.
 */
package com.mimeno.utils;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeakyOptimizeUtilTest {

	/** A screen's cleanup recycles the bitmaps of its images and passes over a colour. */
	@Test
	public void clearImagesRecyclesBitmapsAndSkipsOtherDrawables() {
		ImageView color = new ImageView(RuntimeEnvironment.getApplication());
		color.setImageDrawable(new ColorDrawable(0xff000000));
		ImageView picture = new ImageView(RuntimeEnvironment.getApplication());
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		picture.setImageBitmap(bitmap);
		// A mutable copy is needed because clearImages empties the list, and a bare Arrays.asList
		// list is fixed-size.
		List<ImageView> views = new ArrayList<>(Arrays.asList(color, picture));
		LeakyOptimizeUtil.clearImages(views);
		assertTrue(bitmap.isRecycled());
		assertTrue(views.isEmpty());
	}
}
