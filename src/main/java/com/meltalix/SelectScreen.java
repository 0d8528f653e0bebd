/*
 * Shows four buttons over the game scene. In states 0 and 20 the buttons slide in from alternating
 * sides according to offset. In state 1 they sit at x 83 and respond to touch. Pressing and
 * releasing inside a row stores that row in selected and sets offset to 4, which blocks further
 * touches.
 */
package com.meltalix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class SelectScreen {
  GameView game;
  private boolean[] picked = new boolean[4];
  public static int state;
  public static int offset;
  Bitmap[] buttonIcons = new Bitmap[5];
	Bitmap[] labelIcons = new Bitmap[5];
	
  
  
	/**
	 * Maps each row to an icon index; reset switches row 2 between icons 2 and 3 by the sound
	 * setting.
	 */
	byte[] order = new byte[4];
	{
	this.order[0] = 0;
	this.order[1] = 1;
	this.order[2] = 2;
	this.order[3] = 4;
	}
	
	public static int selected;
	

  
  public SelectScreen(GameView m_view) {
		game = m_view;
	}

	public final void reset() {
		GameView.shaking = false;
		state = 0;
		offset = 0;
		if(GameView.soundOn)
			order[2] = 3;
		else order[2] = 2;
		
		// select screen scene
		game.state = 25;
		}
  
  
  

	public final void onTouchDown(float x, float y) {
		switch (state) {
		case 1:
			if (offset == 0 && y > 175 && y < 655 && x > 80 && x < 400) {
				// Each row is 120 px tall starting at y 175, so y 400 gives (400 - 175) / 120 = 1.
				// Keeping y below 655 limits the index to 3.
				this.picked[((int) (y - 175 ) / 120)] = true;
				GameView.playSoundEvent(1);
			}
			
			break;
		}
	}


	public final void draw(Canvas canvas, Paint paint) {
		switch (state) {
		case 0:
		case 20:
			game.gameScene.draw(canvas , paint);
			// At offset 10 this gives alpha 150, the same 0x96 dim used in state 1.
			canvas.drawColor(offset * 15 << 24);
			for (int i = 0; i < order.length; i++) {
				// Even rows slide in from the left and odd rows from the right; at offset 10 both
				// reach x 83, for example -317 + 400 = 83.
				if (i % 2 == 0) {
					canvas.drawBitmap(buttonIcons[order[i]], -317 + (offset * 40), i
							* 120 + 200, paint);
				} else {
					canvas.drawBitmap(buttonIcons[order[i]], 483 - (offset * 40), i
							* 120 + 200, paint);
				}
			}
			break;
		case 1:
			game.gameScene.draw(canvas , paint);
			canvas.drawColor(0x96000000);
			for (int i = 0; i < order.length; i++) {
				if (picked[i]) {
					canvas.drawBitmap(labelIcons[order[i]], 83, i * 120
							+ 200, paint);
				} else {
					canvas.drawBitmap(buttonIcons[order[i]], 83, i * 120 + 200,
							paint);
				}
			}
			break;
		}
	}

	public final void onTouchUp(float x, float y) {
		switch (state) {
		case 1:
			int index ;
			if (offset != 0) {
				
				break;
			}
			if (y > 175 && y < 655 && x > 80 && x < 400) {
				index = ((int) (y - 175 ) / 120);
				if (picked[index]) {
					picked[index] = false;
					// Stores the row, not order[index], so selected is always 0..3.
					selected = index;
					offset = 4;
				}
			}
			break;
		}
	}

	public final void onTouchMove(float x, float y) {
		switch (state) {
		case 1:
			if (offset != 0) {
				
				break;
			}
			
			  // Clears the press of any row the finger has left, so releasing elsewhere selects
			  // nothing.
			  if(!(
	                    (y > 175)&&(y < 295)&&(x > 80)&&(x < 400))){
	                   if(picked[0])
	                    picked[0] = false;
	            }
	          
			  if(!( (y > 295)&&(y < 415)&&(x > 80)&&(x < 400))){
				  if(picked[1])
					  picked[1] = false;
			  	}
			  
			  if(!( 
		                (y > 415)&&(y < 535)&&(x > 80)&&(x < 400))){
		                   if(picked[2])
		                    picked[2] = false;
		            }
			  
			  if(!(  
		                  (y > 535)&&(y < 655)&&(x > 80)&&(x < 400))){
		                   if(picked[3])
		                    picked[3] = false;
		            }
			  break;
	}
	}
}
