package com.galrelin.simple_management;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animazioni per il cambio di tab: il layout scorre in orizzontale per tutta la larghezza del
 * contenitore, nella direzione indicata dal nome.
 */
public class AnimationHelper {
	private static final long DURATA = 300;

	public static Animation inFromRightAnimation() {
		return Scorri(1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return Scorri(0.0f, -1.0f);
	}

	public static Animation inFromLeftAnimation() {
		return Scorri(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return Scorri(0.0f, 1.0f);
	}

	private static Animation Scorri(float DaX, float AX) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, DaX, Animation.RELATIVE_TO_PARENT, AX,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(DURATA);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
}
