/*
 * Runs the daily-reward scene. checkDay turns the wall-clock day into a streak, and when the day
 * has changed it resets the phase machine and switches the game to scene 8. Each update call then
 * steps the phases. Phase 0 loads the bitmaps under a white veil, 1 fades the calendar in, 2 waits
 * for a tap, 20 fades it out, and 21 shows the white veil again, frees the bitmaps and returns to
 * scene 10. onTouch in phase 2 grants the reward for the current streak and starts the fade-out.
 * draw paints the menu underneath, then the calendar at a phase-dependent alpha.
 */
package com.meltalix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lgame.airplane.R;

public final class DailyCalendar {	
	GameView game;
	/**
	 * Static, so the streak and the last checked day are shared by every instance; checkDay caps
	 * streak at 7.
	 */
	public static int streak=0;
	public static int lastDay = 0;

	
	public DailyCalendar(GameView m_view) {
		this.game = m_view;
	}
	Bitmap background;
	Bitmap checkedMark;
	Bitmap dayEmpty;
	Bitmap highlight;
	Bitmap title;
	Bitmap button;
	/**
	 * Frame counts for each phase; TIME_INTRO also sets the length of the phase 20 fade-out.
	 */
	private static final int TIME_PREPARE = 3;
	private static final int TIME_INTRO = 10;
	private static final int TIME_OUTRO = 3;
	int phase;
	int timer;
	/**
	 * alpha pulses the highlight between 30 and 100 percent, moving by alphaStep on each update.
	 */
	int alpha;
	int alphaStep;
	
	  public final void checkDay(){
	    	
	    	// Whole days since the Unix epoch in UTC, so any moment on the day after lastDay gives
	    	// lastDay + 1.
	    	int dayIndex = (int) (System.currentTimeMillis() / (1000*60*60*24));
	    	
	    	// Only the next day extends the streak. A call on the same day just refreshes lastDay
	    	// without showing the scene. Because lastDay starts at 0, the first call takes the gap
	    	// branch and restarts the streak at 0.
	    	if( dayIndex == lastDay + 1 ){
	    		if( streak<7 )
	    			streak++;
	    		
	    		reset();
	    	}
	    		
	    	else if( dayIndex > lastDay + 1 ){
	    		streak = 0;
	    		
	    		reset();
	    	}
	    	lastDay = dayIndex;
	    	Progress.onDayChecked();
	    }
	    
private void reset() {
		
		phase = 0;
		timer = 0;
		alpha = 100;
		alphaStep = 15;
		// daily rewards scene
		game.state = 8;
	}

	public final void update() {
		
		alpha += alphaStep;
		
		// Bounces the pulse: from 100 with step 15 it goes 85, 70 and so on down to 40, then 25
		// clamps to 30 and the step turns positive.
		if(alpha>=100)
		{
			alpha=100;
			alphaStep=-Math.abs(alphaStep);
		}
		else if(alpha<=30)
		{
			alpha=30;
			alphaStep=Math.abs(alphaStep);
		}
		
		switch (phase) {
		case 0:
			timer++;
			if (timer >= TIME_PREPARE) {
				timer = 0;
				phase = 1;
				
				
			}
			else if (timer == TIME_PREPARE - 1) {
				
				Resources r = game.resources;
				
				background = BitmapFactory.decodeResource(r,R.drawable.mr_im);
				title = BitmapFactory.decodeResource(r,R.drawable.mr_zi1);
				highlight = BitmapFactory.decodeResource(r,R.drawable.mr_di1);
				checkedMark = BitmapFactory.decodeResource(r,R.drawable.mr_di2);
				dayEmpty = BitmapFactory.decodeResource(r,R.drawable.mr_di3);
				button = BitmapFactory.decodeResource(r,R.drawable.mr_an1);
				
			}
			break;
		case 1:
			timer++;
			if (timer >= TIME_INTRO) {
				timer = 0;
				phase = 2;
			}
			break;
		// onTouch enters phase 20 with timer = TIME_INTRO, so the fade-out counts 10 frames down.
		case 20:
			timer--;
			if (timer <= 0) {
				timer = TIME_OUTRO;
				phase = 21;
			}
			break;
		case 21:
			timer--;
			if (timer <= 0) {
				timer = 0;
				// back to the menu scene
				game.state = 10;
				Progress.onRewardsClosed();
			}
			else if (timer == 1) {
				
				background = null;
				checkedMark = null;
				dayEmpty = null;
				highlight = null;
				title = null;
				button = null;
			}
			break;
		}
	}

	public final void onTouch(float x, float y) {
		switch (phase) {
		case 2:
			boolean touched = false;
			// Hit box around the button drawn at (161, 640); it only works once the intro has
			// finished and phase is 2.
			if (x > 140 && x < 340 && y > 620 && y < 740) {
				GameView.playSoundEvent(1);
				phase = 20;
				timer = TIME_INTRO;
				touched = true;
			}
			if (touched) {
				
				switch (streak)
				{
				case 0:
					GameScene.distance += 500;
					game.rewardScreen.setStage(0,8);
					
					break;
					
				case 1:
					GameScene.leftLives++;
					GameScene.rightLives ++;
					game.rewardScreen.setStage(1,8);
					break;
				case 2:
					GameScene.distance += 1000;
					game.rewardScreen.setStage(2,8);
					break;
				case 3:
					GameScene.maxStage = 4;
					GameScene.leftLives++;
					game.rewardScreen.setStage(3,8);
					break;
				case 4:
					GameScene.distance += 1500;
					game.rewardScreen.setStage(4,8);
					break;
				case 5:
					GameScene.distance += 2000;
					game.rewardScreen.setStage(5,8);
					break;
				case 6:
					GameScene.leftLives++;
					GameScene.rightLives ++;
					GameScene.maxStage = 4;
					game.rewardScreen.setStage(6,8);
					break;
				case 7:
					// full streak: grant one of the other rewards at random
					int index = Math.abs(GameView.random.nextInt() % 7);
					switch(index){
					
					case 0:
						GameScene.distance += 500;
						game.rewardScreen.setStage(0,8);
						
						break;
						
					case 1:
						GameScene.leftLives++;
						GameScene.rightLives ++;
						game.rewardScreen.setStage(1,8);
						break;
					case 2:
						GameScene.distance += 1000;
						game.rewardScreen.setStage(2,8);
						break;
					case 3:
						GameScene.maxStage = 4;
						GameScene.leftLives++;
						game.rewardScreen.setStage(3,8);
						break;
					case 4:
						GameScene.distance += 1500;
						game.rewardScreen.setStage(4,8);
						break;
					case 5:
						GameScene.distance += 2000;
						game.rewardScreen.setStage(5,8);
						break;
					case 6:
						GameScene.leftLives++;
						GameScene.rightLives ++;
						GameScene.maxStage = 4;
						game.rewardScreen.setStage(6,8);
						break;
					}
					break;
				}
				
				
				
			}
			break;
		}
	}

	private void drawDays( Canvas canvas , int fadeAlpha , Paint paint ) {
		
		paint.setAlpha(fadeAlpha);
		
		
		canvas.drawBitmap(background, 8f, 48f, paint );
		BitmapUtils.drawFlipped( canvas, background , 240f , 48f , paint );
		BitmapUtils.drawFlippedVertical(canvas, background, 8f, 400f, paint);
		BitmapUtils.drawRotatedIfVisible(canvas, background, 240f, 400f, 180f, 232f, 352f, paint);
	
		// Eight day slots 51 px apart, slot 0 at y 220 and slot 7 at y 577. Slots below streak are
		// checked and the slot equal to streak is highlighted. Since streak stops at 7, the last
		// slot is never checked.
		for (int i=0; i<8;i++)
		{
			if(i<streak)
				canvas.drawBitmap(checkedMark, 55f, 220 + 51*i, paint);
			else if(i==streak){
				canvas.drawBitmap(dayEmpty, 55f, 220 + 51*i, paint);
				
				// Scales the pulse by the fade; for example alpha 30 at full fade gives 30 * 255 /
				// 100 = 76.
				paint.setAlpha(alpha*fadeAlpha/100);
				canvas.drawBitmap(highlight, 55f, 220 + 51*i, paint);
				paint.setAlpha(fadeAlpha);
			}
			else
				canvas.drawBitmap(dayEmpty, 55f, 220 + 51*i, paint);
				
		}
		
		canvas.drawBitmap(title, 70f, 70f, paint);
		canvas.drawBitmap(button, 161f, 640, paint);
		
		
		// The paint is shared with the other draw calls, so its alpha is set back to opaque.
		paint.setAlpha(255);
	}
	public final void draw(Canvas canvas , Paint paint ) {
		
		game.menuScreen.draw(canvas, paint);
		int fadeAlpha;
		switch (phase) {
		case 0:
		case 21:		
			// Equals 30 * timer, so the white veil ranges from alpha 0 to 90 as timer runs over
			// 0..3.
			fadeAlpha = 255 * timer * 30 / (255);
			canvas.drawColor(0xFFFFFF | (fadeAlpha << 24));
			break;
		case 20:
		case 1:
			fadeAlpha = 255 * timer * 15 / (255);
			canvas.drawColor(0x64FFFFFF);
			
			// Maps timer to paint alpha: timer 10 gives 150 * 5 / 3 + 5 = 255, and timer 0 gives
			// 5.
			drawDays( canvas , fadeAlpha * 5 / 3 + 5 , paint );
			break;
		case 2:
			canvas.drawColor(0x64FFFFFF);
			
			drawDays( canvas , 255 , paint );
			break;
		}
	}

}
