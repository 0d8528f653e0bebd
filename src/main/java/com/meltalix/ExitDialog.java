/*
 * Shows the exit confirmation over the menu. reset puts the game in scene 30 and clears result.
 * The touch handlers track a press on the yes box or the back box, and draw acts on result. A box
 * counts only when the finger goes down and comes up inside it, and moving out cancels the press.
 * Result 1 returns to menu scene 10, and result 2 clears GameView.running and finishes the
 * activity.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lgame.airplane.R;

public final class ExitDialog {	
	GameView game;
	int state; 
	int counter;
	int result; // 0 : doing, 1 : cancel, 2 : ok
	private boolean yesIsDown = false;
	private boolean noIsDown = false;
	

	public ExitDialog(GameView m_view) {
		this.game = m_view;
	}

	/**
	 * Must run before each showing. draw acts on result every frame in state 1, so a stale result
	 * would close the dialog at once.
	 */
	public final void reset() {
		this.state = 0;
		this.counter = 0;
		this.result = 0;
		// exit dialog scene
		this.game.state = 30;
	}

	public final void onTouchDown(float x, float y) {
		switch (this.state) {
		case 1:
			// The yes box surrounds the bitmap drawn at (153, 475), and the back box surrounds
			// backButton at (360, 310).
			if ((x > 150) && (x < 325) && (y > 470) && (y < 560)) {
				this.yesIsDown = true;
				GameView.playSoundEvent(1);
			}
			else if ((x > 350)&&(y>300) && 
                    (x < 415) && (y < 355)) {
				this.noIsDown = true;
				GameView.playSoundEvent(1);
			}
			break;
		}
	}
	Bitmap yesNormal;
	Bitmap yesPressed;
	Bitmap exitText;	
	Bitmap panel;
	Bitmap backButton;
	
	public final void loadBitmaps(Resources r)
	{
		yesNormal = BitmapFactory.decodeResource(r,R.drawable.exit_yes1);
		yesPressed = BitmapFactory.decodeResource(r,R.drawable.exit_yes2);
		exitText = BitmapFactory.decodeResource(r,R.drawable.exit_zi);
		panel = BitmapFactory.decodeResource(r,R.drawable.sz_im);
		backButton = BitmapFactory.decodeResource(r,R.drawable.sz_back1);
		
	}
	public final void draw(Canvas canvas, Paint paint) {
		switch (state) {
		case 0:		
			this.game.menuScreen.draw(canvas , paint);
			break;
		case 1:
			this.game.menuScreen.draw(canvas , paint);
			canvas.drawColor(0x99000000);
			
			canvas.drawBitmap( panel, 48f, 280f, paint );
			BitmapUtils.drawFlipped( canvas, panel, 240f, 280f, paint );
			BitmapUtils.drawFlippedVertical(canvas, panel, 48f, 452f, paint);
			BitmapUtils.drawRotatedIfVisible(canvas, panel, 240f, 452f, 180f, 192f, 172f, paint);

			canvas.drawBitmap(exitText, 87f, 370f, paint );
			
			canvas.drawBitmap(backButton, 360f , 310f, paint );
			
			if (yesIsDown)
				canvas.drawBitmap(yesPressed, 153f, 475f, paint);
			else{	
				canvas.drawBitmap(yesNormal, 153f, 475f, paint);
			}
			// The result is handled here rather than in onTouchUp, so it takes effect on the next
			// frame drawn in state 1.
			if (this.result == 1) {
				MenuScreen.nextAction = 0;
				// back to the menu scene
				this.game.state = 10;
			} else if (this.result == 2) {
				GameView.running = false;

				MainActivity.activity.finish();
			}
			break;
		}
	}


	/**
	 * Confirms only a press that began in the same box, so sliding in from elsewhere and releasing
	 * does nothing.
	 */
	public final void onTouchUp(float x, float y) {
		switch (this.state) {
		case 1:
			if ((x > 150) && (x < 325) && (y > 470) && (y < 560)
					&& this.yesIsDown) {
				this.yesIsDown = false;
				this.result = 2;
			}
			else if ((x > 350)&&(y>300) && 
	                   (x < 415) && (y < 355)&&
					this.noIsDown) {
				this.noIsDown = false;
					this.result = 1;

			}
			break;
		}
	}
		public final void onTouchMove(float x, float y) {
			switch (state) {
			case 1:
if(!(
(x > 150f)&&(x < 325f)&&(y > 470f)&&(y < 560f)) && yesIsDown){
	yesIsDown = false;
}
else if(!(
		(x > 350f)&&(y > 300f)&&(x < 415f)&&(y < 355f)) && noIsDown){
	noIsDown = false;
}
break;					
}			}
}
