/*
 * Copies face detection results into the AR kernel's face interface: for each face, its ID,
 * bounding rectangle, 2D landmarks and integer gender, age and race codes. It also has a helper
 * that maps camera facing and display rotation to an orientation code.
 */
package com.renvozo.makeupeditor.core.edit.ar.kernel;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelFaceInterfaceJNI;

import java.util.ArrayList;

/**
 * 人脸识别数据转换
 */
public class FaceDataConverter {

	/**
	 * Landmark buffer reused across faces and calls and reallocated only when the point count
	 * changes; it holds x and y pairs, so 3 points fill 6 floats.
	 */
	private float[] points;

	private float floatOrZero(Float f) {
		// A missing attribute counts as 0.
		return f != null ? f : 0f;
	}

	private int getRace(MTFaceFeature face) {
		float black = floatOrZero(face.attributes.get("MTFACE_ATTR_RACE_black"));
		float yellow = floatOrZero(face.attributes.get("MTFACE_ATTR_RACE_yellow"));
		float white = floatOrZero(face.attributes.get("MTFACE_ATTR_RACE_white"));

		// 0: black, 2: yellow, 1: white, 3: unknown
		int race;
		// The checks run in this order, so black 0.4, yellow 0.7 and white 0.9 give the yellow
		// code, 2.
		if (black > 0.5) {
			race = 0;
		} else if (yellow > 0.5) {
			race = 2;
		} else if (white > 0.5) {
			race = 1;
		} else {
			race = 3;
		}
		return race;
	}

	private int getAge(MTFaceFeature face) {
		float age = floatOrZero(face.attributes.get("MTFACE_ATTR_AGE"));
		// Truncates, so 27.9 becomes 27.
		return (int) age;
	}

	private int getGender(MTFaceFeature face) {
		float male = floatOrZero(face.attributes.get("MTFACE_ATTR_GENDER_male"));
		float female = floatOrZero(face.attributes.get("MTFACE_ATTR_GENDER_female"));

		// 1: male, 2: female, 3: unknown
		int gender;
		// Both below 0.5 gives unknown; otherwise the larger value wins and a tie goes to female,
		// so 0.6 and 0.6 give 2.
		if (male < 0.5 && female < 0.5) {
			gender = 3;
		} else if (male > female)
			gender = 1;
		else {
			gender = 2;
		}
		return gender;
	}

	public int getOrientation(boolean isFrontCamera, int displayOrientation) {
		int orientation;
		switch (displayOrientation) {
			case 0:
				orientation = isFrontCamera ? 2 : 6;
				break;
			case 90:
				orientation = isFrontCamera ? 1 : 5;
				break;
			case 180:
				orientation = isFrontCamera ? 4 : 8;
				break;
			case 270:
				orientation = isFrontCamera ? 3 : 7;
				break;
			default:
				// Any other angle maps the same way as 90.
				orientation = isFrontCamera ? 1 : 5;
		}
		return orientation;
	}

	public boolean fillFaceData(MTFaceData faceData, ARKernelFaceInterfaceJNI faceInterface) {
		if (faceData == null || faceInterface == null) {
			return false;
		}

		// The count is set before the features are read; if the features are null, the count is
		// reset to 0 and false is returned.
		faceInterface.setFaceCount(faceData.getFaceCounts());

		ArrayList<MTFaceFeature> temp = faceData.getFaceFeautures();
		if (temp == null) {
			faceInterface.setFaceCount(0);
			return false;
		} else {
			for (int i = 0; i < temp.size(); i++) {
				MTFaceFeature face = temp.get(i);
				faceInterface.setFaceId(i, face.ID);

				RectF face_rect = face.faceBounds;
				faceInterface.setFaceRect(i, face_rect.left,
						face_rect.top, face_rect.width(), face_rect.height());

				PointF[] points_t = face.facePoints;
				// With no landmarks the count 0 is still sent, but no landmark array is.
				faceInterface.setPointCount2D(i, points_t.length);
				if (points_t.length > 0) {
					if (points == null || points.length != points_t.length * 2) {
						points = new float[points_t.length * 2];
					}
					for (int j = 0; j < points_t.length; j++) {
						points[j * 2] = points_t[j].x;
						points[j * 2 + 1] = points_t[j].y;
					}
					faceInterface.setFacialLandmark2D(i, points);
				}

				float gender = getGender(face);
				faceInterface.setGender(i, (int) gender);

				float age = getAge(face);
				faceInterface.setAge(i, (int) age);

				float race = getRace(face);
				faceInterface.setRace(i, (int) race);
			}
		}

		return true;

	}
}
