package com.meltalix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meltalix.billing.BillingHelper;

import java.util.Random;

/**
 * The constructor stores itself in the static instance field and replaces the static context,
 * random and paints, so constructing a second GameView changes them for every screen and starts a
 * second game thread.
 */
public final class GameView extends SurfaceView implements Runnable {
   /**
    * Looping music players created on the loading tick where loadingTicks reaches 5. They stay
    * null before that, so playMusic must not run earlier. playMusic pauses the two players it is
    * not asked to play.
    */
   public static MediaPlayer menuMusic;
   public static MediaPlayer gameMusic;
   public static MediaPlayer stageMusic;
   /**
    * Each flag is set the first time its draw branch opens the HUD type 333 overlay, from gameplay
    * (state 20) or from the result screen (state 22). Being static, they stay set for the rest of
    * the process.
    */
   public static boolean giftShownInGame;
   public static boolean giftShownOnWin;
   public static AudioManager audioManager;
   /**
    * Created together with audioManager on the loading tick at countdown 5. playSoundId reads
    * both, so sound effects need loading to have passed that tick.
    */
   public static SoundPool soundPool;
   public static GameView instance;
   /**
    * Read by playSoundId and playMusic and toggled by the select screen branch in run(). The
    * static default is false until the constructor sets it true.
    */
   public static boolean soundOn;
   /**
    * Shared filtered paints built in the constructor: brightPaint lifts colours and darkPaint dims
    * them. This class only creates them.
    */
   public static Paint brightPaint;
   public static Paint darkPaint;
   static Context context;
   /**
    * The loop in run() continues while this is true; nothing in this class sets it false.
    */
   public static boolean running = true;
   public static Random random = new Random();
   /**
    * While true, every frame goes through the buffer and is drawn shifted sideways by the
    * three-frame shake cycle at the end of run(), even on a 480x800 screen.
    */
   public static boolean shaking = false;
   /**
    * There are 16 slots, indexed by the ids passed to playSoundId. Slots 4 and 5 are never
    * loaded.
    */
   public static int[] soundIds = new int[16];
   /**
    * Code of the active screen, read by run(), drawScene and onTouchEvent to pick one object: 0
    * loading, 4 stageBanner, 5 tipScreen, 6 hudOverlay, 7 rewardScreen, 8 dailyCalendar, 10
    * menuScreen, 11 menuPanel, 12 menuScreen2, 13 achievements, 14 shopScreen, 15 menuView, 16
    * buttonPanel, 17 loadScreen, 18 upgradeScreen, 20 gameScene, 22 resultScreen, 25 selectScreen,
    * 29 skillEffect, 30 exitDialog, 32 dataScreen, 33 lowGiftPanel. Codes without a branch draw
    * nothing and ignore touches.
    */
   public byte state = 0;
   private SurfaceHolder holder;
   public Resources resources;
   /**
    * Off-screen 480x800 target, used whenever the screen is not exactly 480x800 or the view is
    * shaking. drawScene renders into it, and run() scales it onto the surface.
    */
   private Bitmap bufferBitmap;
   private Canvas bufferCanvas;
   public MenuScreen menuScreen;
   public GameScene gameScene;
   public MenuView menuView;
   public ButtonPanel buttonPanel;
   public MenuPanel menuPanel;
   public MenuScreen2 menuScreen2;
   public LowGiftPanel lowGiftPanel;
   public DataScreen dataScreen;
   public Achievements achievements;
   public SelectScreen selectScreen;
   public UpgradeScreen upgradeScreen;
   public GameView2 resultScreen;
   public SkillEffect skillEffect;
   public ShopScreen shopScreen;
   public LevelIntro tipScreen;
   public LoadScreen loadScreen;
   public LoadScreen loadScreen2;
   public HudOverlay hudOverlay;
   public DailyCalendar dailyCalendar;
   public CharacterView rewardScreen;
   public StageBanner stageBanner;
   public ExitDialog exitDialog;
   /**
    * Loading countdown for state 0, starting at 20. run() performs a different loading step at 8,
    * 5, 2 and 0, and drawScene shows the loading screen while the countdown is above zero.
    */
   private int loadingTicks;
   /**
    * Position in the three-frame shake cycle, 0 to 2, giving horizontal shifts of -8, 0 and +8
    * screen pixels.
    */
   private int shakePhase;

   public GameView(MainActivity activity) {
      super(activity);
      instance = this;
      context = activity;
      // The holder gives run() the surface canvas to lock and post on each frame.
      this.holder = this.getHolder();
      random = new Random();
      this.resources = activity.getResources();
      // Every scene is laid out in a fixed 480x800 space, and this buffer holds one frame at that
      // size for scaling.
      this.bufferBitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
      this.bufferCanvas = new Canvas(this.bufferBitmap);
      // Turns on anti-aliasing and bitmap filtering for everything drawn into the buffer.
      this.bufferCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      // Each screen object receives this view. Several read resources and other screens through it
      // and assign its state to leave.
      this.menuScreen = new MenuScreen(this);
      this.gameScene = new GameScene(this);
      this.menuView = new MenuView(this);
      this.buttonPanel = new ButtonPanel(this);
      this.menuPanel = new MenuPanel(this);
      this.menuScreen2 = new MenuScreen2(this);
      this.lowGiftPanel = new LowGiftPanel(this);
      this.dataScreen = new DataScreen(this);
      this.achievements = new Achievements(this);
      this.selectScreen = new SelectScreen(this);
      this.upgradeScreen = new UpgradeScreen(this);
      this.resultScreen = new GameView2(this);
      this.skillEffect = new SkillEffect(this);
      this.shopScreen = new ShopScreen(this);
      this.tipScreen = new LevelIntro(this);
      this.loadScreen = new LoadScreen(this);
      this.loadScreen2 = new LoadScreen(this);
      this.hudOverlay = new HudOverlay(this);
      this.dailyCalendar = new DailyCalendar(this);
      this.rewardScreen = new CharacterView(this);
      this.stageBanner = new StageBanner(this);
      this.exitDialog = new ExitDialog(this);
      // The BillingHelper instance is not stored here; this class only calls the static
      // showConfirmDialog with a byte code.
      new BillingHelper(this);
      brightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // The fifth column of each colour row adds 100 to red, green and blue while alpha passes
      // through, so a pixel (50, 120, 200) becomes (150, 220, 255) after clamping.
      ColorMatrix brightMatrix = new ColorMatrix();
      brightMatrix.set(new float[]{1.0F, 0.0F, 0.0F, 0.0F, 100.0F, 0.0F, 1.0F, 0.0F, 0.0F, 100.0F, 0.0F, 0.0F, 1.0F, 0.0F, 100.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
      brightPaint.setColorFilter(new ColorMatrixColorFilter(brightMatrix));
      darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // The diagonal scales red, green and blue by 0.15 and keeps alpha, so (200, 100, 40) becomes
      // (30, 15, 6).
      ColorMatrix darkMatrix = new ColorMatrix();
      darkMatrix.set(new float[]{0.15F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.15F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.15F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
      darkPaint.setColorFilter(new ColorMatrixColorFilter(darkMatrix));
      // State 0 with a 20-tick countdown is the loading sequence that run() works through first.
      this.state = 0;
      shaking = false;
      this.loadingTicks = 20;
      this.shakePhase = 0;
      // The thread is started last, after every field above is set, so run() begins with all
      // screen objects built. It runs the game loop for the life of the view.
      soundOn = true;
      (new Thread(this)).start();
   }

   /**
    * Maps an event code to a SoundPool slot and plays it through playSoundId. Code 0 picks one of
    * slots 0, 1, 10, 11, 12, 13 and 14 at random. Codes 1, 2, 5, 6, 7, 8 and 9 map to slots 2, 3,
    * 6, 7, 8, 9 and 15 in order, and any other code plays nothing.
    */
   public static void playSoundEvent(int eventType) {
      switch(eventType) {
      case 0:
         // When nextInt returns Integer.MIN_VALUE, Math.abs stays negative, the remainder is
         // negative, and the default branch plays nothing. Every inner branch returns, so case 0
         // never runs on into case 1.
         switch(Math.abs(random.nextInt()) % 7) {
         case 0:
            playSoundId(0);
            return;
         case 1:
            playSoundId(1);
         default:
            return;
         case 2:
            playSoundId(10);
            return;
         case 3:
            playSoundId(11);
            return;
         case 4:
            playSoundId(12);
            return;
         case 5:
            playSoundId(13);
            return;
         case 6:
            playSoundId(14);
            return;
         }
      case 1:
         playSoundId(2);
         return;
      case 2:
         playSoundId(3);
         return;
      // Codes 3 and 4 play nothing, so slots 4 and 5 are never requested from here.
      case 3:
      case 4:
      default:
         return;
      case 5:
         playSoundId(6);
         return;
      case 6:
         playSoundId(7);
         return;
      case 7:
         playSoundId(8);
         return;
      case 8:
         playSoundId(9);
         return;
      case 9:
         playSoundId(15);
      }
   }

   /**
    * Draws one frame of the screen named by sceneIndex onto canvas, in 480x800 coordinates.
    * Overlay screens first call their view's drawScene with their saved return state, which draws
    * the underlying screen beneath them. They then add a black veil whose alpha follows the
    * overlay's phase and timer.
    */
   private void drawScene(Canvas canvas, int sceneIndex) {
      // A fresh anti-aliased paint per call. Branches that fade with setAlpha set it back to 255
      // before the draws that need it opaque.
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      switch(sceneIndex) {
      case 0:
         canvas.drawColor(Color.WHITE);
         paint.setColor(Color.BLACK);
         // While the countdown is above zero, the loading text and loading_bg are drawn, with the
         // bitmap decoded from resources again on every frame. Once the countdown reaches zero,
         // only the white fill is drawn.
         if(this.loadingTicks > 0) {
            paint.setTextSize(30.0F);
            canvas.drawText("\u52a0\u8f7d\u4e2d...", 350.0F, 780.0F, paint);
            canvas.drawBitmap(BitmapFactory.decodeResource(this.getResources(), com.lgame.airplane.R.drawable.loading_bg), 0.0F, 0.0F, paint);
         }
         break;
      case 4: {
         StageBanner banner = this.stageBanner;
         // the banner is drawn over the screen it returns to
         banner.view.drawScene(canvas, banner.param);
         switch(banner.phase) {
         case 0:
         case 21:
            // Shift binds looser than multiplication, so this is black with alpha timer*40. Phase
            // 0 draws 40, 80 and 120 on timers 1 to 3. Phase 21 starts at timer 4, alpha 160,
            // which matches the veil of the middle phases, and then fades through 120, 80 and 40.
            canvas.drawColor(banner.timer * 40 << 24);
            break;
         case 1:
            // -1610612736 is 0xA0000000, black at alpha 160. The figure fades in with alpha
            // timer*50+5, from 5 at timer 0 to 205 at timer 4.
            canvas.drawColor(-1610612736);
            paint.setAlpha(banner.timer * 50 + 5);
            canvas.drawBitmap(banner.personBitmap, 17.0F, 230.0F, paint);
            paint.setAlpha(255);
            break;
         case 2: {
            canvas.drawColor(-1610612736);
            canvas.drawBitmap(banner.personBitmap, 17.0F, 230.0F, paint);
            // The frame grows upward from a fixed bottom edge at originY+96, 19 pixels per tick.
            // Phase 2 draws timers 0 to 4, so the frame reaches 76 pixels before phase 3 draws it
            // at full size.
            float left = banner.originX;
            float top = banner.originY + 96.0F - banner.timer * 19;
            float right = banner.originX + banner.frameBitmap.getWidth();
            float bottom = banner.originY + 96.0F;
            canvas.drawBitmap(banner.frameBitmap, null, new RectF(left, top, right, bottom), paint);
            break;
         }
         case 3:
            canvas.drawColor(-1610612736);
            canvas.drawBitmap(banner.personBitmap, 17.0F, 230.0F, paint);
            canvas.drawBitmap(banner.frameBitmap, banner.originX, banner.originY, paint);
            // Phase 3 is the resting state: full frame and content at alpha 255 until a tap, or
            // the 80-tick timeout in run(), starts phase 20.
            banner.drawContent(canvas, 255, paint);
            break;
         case 20:
            canvas.drawColor(-1610612736);
            canvas.drawBitmap(banner.personBitmap, 17.0F, 230.0F, paint);
            canvas.drawBitmap(banner.frameBitmap, banner.originX, banner.originY, paint);
            // Phase 20 counts timer down from 10, so the content fades from alpha 255 (10*25+5)
            // down to 30 at timer 1.
            banner.drawContent(canvas, banner.timer * 25 + 5, paint);
            break;
         default:
            break;
         }
         break;
      }
      case 5: {
         LevelIntro intro = this.tipScreen;
         // The intro opens through phases 0, 1 and 2 and closes in reverse through 21 and 20, so
         // each closing phase reuses the geometry of its opening twin.
         intro.view.drawScene(canvas, intro.returnState);
         switch(intro.phase) {
         case 0:
         case 20:
            // Black with alpha timer*60. Phase 0 draws 60 and 120 on timers 1 and 2. Phase 20
            // starts from timer 3, alpha 180, which matches the 0xB4000000 veil (-1275068416) of
            // phases 1, 2 and 21.
            canvas.drawColor(intro.timer * 60 << 24);
            break;
         case 1:
         case 21: {
            canvas.drawColor(-1275068416);
            // The background opens vertically about centerY by height*timer/10 above and below, in
            // integer steps. A 200-pixel-high bitmap at timer 3 spans 60 pixels each way, 120 in
            // all, and reaches full height at timer 5, the value phase 21 starts from.
            float left = intro.centerX - intro.backgroundBitmap.getWidth() / 2;
            float top = intro.centerY - intro.backgroundBitmap.getHeight() * intro.timer / 10;
            float right = intro.centerX + intro.backgroundBitmap.getWidth() / 2;
            float bottom = intro.centerY + intro.backgroundBitmap.getHeight() * intro.timer / 10;
            canvas.drawBitmap(intro.backgroundBitmap, null, new RectF(left, top, right, bottom), paint);
            // The ribbon's alpha is timer*30+100: 100 to 220 while opening, and 250 down to 130
            // while closing.
            paint.setAlpha(intro.timer * 30 + 100);
            if(intro.type > 5) {
               // Only types above 5 draw the ribbon here. It is widened by (5-timer)*20 on each
               // side, so at timer 0 it is 100 pixels wider each way, and it settles to its own
               // width at timer 5. It opens vertically about centerY-52 the same way the
               // background opens about centerY.
               float ribbonLeft = intro.centerX - intro.ribbonBitmap.getWidth() / 2 - (5 - intro.timer) * 20;
               float ribbonTop = intro.centerY - 52.0F - intro.ribbonBitmap.getHeight() * intro.timer / 10;
               float ribbonRight = intro.centerX + intro.ribbonBitmap.getWidth() / 2 + (5 - intro.timer) * 20;
               float ribbonBase = intro.centerY - 52.0F;
               int height = intro.ribbonBitmap.getHeight();
               float ribbonBottom = intro.timer * height / 10 + ribbonBase;
               canvas.drawBitmap(intro.ribbonBitmap, null, new RectF(ribbonLeft, ribbonTop, ribbonRight, ribbonBottom), paint);
            }
            paint.setAlpha(255);
            break;
         }
         case 2:
            canvas.drawColor(-1275068416);
            canvas.drawBitmap(intro.backgroundBitmap, intro.centerX - intro.backgroundBitmap.getWidth() / 2, intro.centerY - intro.backgroundBitmap.getHeight() / 2, paint);
            // Types below 5 show the text bitmap centred on the background. Types 5 to 39 show the
            // ribbon 70 pixels above centre, plus the top 22 rows of the text bitmap placed 18
            // pixels in from the background's left edge and 20 down from its top. Types of 40 and
            // above add nothing.
            if(intro.type < 5) {
               canvas.drawBitmap(intro.textBitmap, intro.centerX - intro.textBitmap.getWidth() / 2, intro.centerY - intro.textBitmap.getHeight() / 2, paint);
               break;
            }
            if(intro.type < 40) {
               canvas.drawBitmap(intro.ribbonBitmap, intro.centerX - intro.ribbonBitmap.getWidth() / 2, intro.centerY - 70.0F, paint);
               int width = intro.textBitmap.getWidth();
               Rect source = new Rect(0, 0, width, 22);
               float left = intro.centerX - intro.backgroundBitmap.getWidth() / 2 + 18.0F;
               float top = intro.centerY - intro.backgroundBitmap.getHeight() / 2 + 20.0F;
               float right = intro.centerX - intro.backgroundBitmap.getWidth() / 2 + 18.0F + intro.textBitmap.getWidth();
               float bottom = intro.centerY - intro.backgroundBitmap.getHeight() / 2 + 42.0F;
               canvas.drawBitmap(intro.textBitmap, source, new RectF(left, top, right, bottom), paint);
            }
            break;
         default:
            break;
         }
         break;
      }
      case 6: {
         // Logged on every frame drawn while in state 6.
         Log.e("GameTrace", "\u5f39\u7a97");
         HudOverlay hud = this.hudOverlay;
         // Phase 31 covers the whole screen with black and the menu background, so it skips
         // drawing the underlying screen.
         if(HudOverlay.phase != 31) {
            hud.view.drawScene(canvas, hud.returnState);
         }
         switch(HudOverlay.phase) {
         case 0:
         case 21:
            // Black at alpha timer*30. Phase 0 draws 30 to 90 on timers 1 to 3. Phase 21 starts
            // from timer 4, alpha 120, which equals the 0x78000000 veil (2013265920) of the panel
            // phases.
            canvas.drawColor(HudOverlay.timer * 30 << 24);
            break;
         case 1:
         case 20:
            canvas.drawColor(2013265920);
            // The panel fades in over phase 1 and out over phase 20, with alpha timer*50+5.
            paint.setAlpha(HudOverlay.timer * 50 + 5);
            hud.drawPanel(canvas, paint);
            paint.setAlpha(255);
            break;
         case 2:
         case 3:
            canvas.drawColor(2013265920);
            hud.drawPanel(canvas, paint);
            break;
         case 30:
            canvas.drawColor(2013265920);
            hud.drawPanel(canvas, paint);
            // Phase 30 darkens the whole frame over the panel with alpha timer*25+5. It reaches
            // opaque black, 255, at timer 10, when run() moves on to phase 31.
            canvas.drawColor(HudOverlay.timer * 25 + 5 << 24);
            break;
         case 31:
         case 32:
            // Phases 31 and 32 fade the menu background in over black with the same timer*25+5
            // alpha.
            canvas.drawColor(Color.BLACK);
            paint.setAlpha(HudOverlay.timer * 25 + 5);
            canvas.drawBitmap(MenuScreen.background, 0.0F, 0.0F, paint);
            paint.setAlpha(255);
            break;
         default:
            break;
         }
         break;
      }
      case 7: {
         // The reward view is drawn over its return screen without any veil.
         CharacterView rewardView = this.rewardScreen;
         rewardView.view.drawScene(canvas, rewardView.returnState);
         switch(rewardView.phase) {
         case 1:
            // The character slides in from x = timer*44+261. Phase 1 counts down from 5, which
            // puts x at 481, just past the right edge of the 480-wide area, and ends at 261.
            canvas.drawBitmap(rewardView.characterBitmap, rewardView.timer * 44 + 261, 198.0F, paint);
            break;
         case 2: {
            canvas.drawBitmap(rewardView.characterBitmap, 261.0F, 198.0F, paint);
            // The frame grows upward from a fixed bottom edge at y 342, 19 pixels per tick, before
            // phase 3 draws it at full size with its top at y 246.
            float top = 342 - rewardView.timer * 19;
            float right = rewardView.frameBitmap.getWidth() + 12;
            canvas.drawBitmap(rewardView.frameBitmap, null, new RectF(12.0F, top, right, 342.0F), paint);
            break;
         }
         case 3:
            canvas.drawBitmap(rewardView.characterBitmap, 261.0F, 198.0F, paint);
            canvas.drawBitmap(rewardView.frameBitmap, 12.0F, 246.0F, paint);
            rewardView.drawRewards(canvas, rewardView.rewardType, paint);
            break;
         case 4:
            // Phase 4 reverses phase 1: it slides the character right while the frame and rewards
            // fade with alpha 255-timer*50, from 255 down to 55 on timers 0 to 4.
            canvas.drawBitmap(rewardView.characterBitmap, rewardView.timer * 44 + 261, 198.0F, paint);
            paint.setAlpha(255 - rewardView.timer * 50);
            canvas.drawBitmap(rewardView.frameBitmap, 12.0F, 246.0F, paint);
            rewardView.drawRewards(canvas, rewardView.rewardType, paint);
            paint.setAlpha(255);
            break;
         default:
            break;
         }
         break;
      }
      case 8:
         // These states draw entirely in their own objects.
         this.dailyCalendar.draw(canvas, paint);
         break;
      case 10:
         this.menuScreen.draw(canvas, paint);
         break;
      case 11: {
         MenuPanel panel = this.menuPanel;
         // The menu panel always sits on MenuScreen.background. State 0 fades it in as timer
         // counts down, and state 2 fades it out as timer counts up, both with alpha
         // 255-timer*25-5, which is 0 at timer 10.
         canvas.drawBitmap(MenuScreen.background, 0.0F, 0.0F, paint);
         switch(panel.state) {
         case 0:
            paint.setAlpha(255 - panel.timer * 25 - 5);
            canvas.drawBitmap(panel.panelBitmap, 17.0F, 290.0F, paint);
            canvas.drawBitmap(panel.leftButtonBitmap, 34.0F, 647.0F, paint);
            canvas.drawBitmap(panel.rightButtonBitmap, 244.0F, 647.0F, paint);
            paint.setAlpha(255);
            break;
         case 1:
            canvas.drawBitmap(panel.panelBitmap, 17.0F, 290.0F, paint);
            // In state 1 each button's alpha is glow*20+155. run() keeps both glows within 0 to 5,
            // so alpha stays between 155 and 255 and the selected button is the brighter one.
            paint.setAlpha(panel.leftGlow * 20 + 155);
            canvas.drawBitmap(panel.leftButtonBitmap, 34.0F, 647.0F, paint);
            paint.setAlpha(panel.rightGlow * 20 + 155);
            canvas.drawBitmap(panel.rightButtonBitmap, 244.0F, 647.0F, paint);
            paint.setAlpha(255);
            break;
         case 2:
            paint.setAlpha(255 - panel.timer * 25 - 5);
            canvas.drawBitmap(panel.panelBitmap, 17.0F, 290.0F, paint);
            canvas.drawBitmap(panel.leftButtonBitmap, 34.0F, 647.0F, paint);
            canvas.drawBitmap(panel.rightButtonBitmap, 244.0F, 647.0F, paint);
            paint.setAlpha(255);
            break;
         default:
            break;
         }
         break;
      }
      case 12:
         this.menuScreen2.draw(canvas, paint);
         break;
      case 13:
         this.achievements.draw(canvas, paint);
         break;
      case 14:
         this.shopScreen.draw(canvas, paint);
         break;
      case 15:
         this.menuView.draw(canvas, paint);
         break;
      case 16:
         this.buttonPanel.draw(canvas, paint);
         break;
      case 17: {
         LoadScreen loader = this.loadScreen;
         // Phase 0 draws the menu view under the overlay. Phases 1 and 11 draw only the overlay,
         // with a fixed 20, while bitmaps load. Phases 2 and 10 show the game scene beneath it,
         // and phase 12 shows the shop.
         switch(loader.phase) {
         case 0:
            loader.view.menuView.draw(canvas, paint);
            loader.drawOverlay(canvas, paint, loader.timer);
            break;
         case 1:
         case 11:
            loader.drawOverlay(canvas, paint, 20);
            break;
         case 2:
         case 10:
            loader.view.gameScene.draw(canvas, paint);
            loader.drawOverlay(canvas, paint, loader.timer);
            break;
         case 12:
            loader.view.shopScreen.draw(canvas, paint);
            loader.drawOverlay(canvas, paint, loader.timer);
            break;
         default:
            break;
         }
         break;
      }
      case 18:
         this.upgradeScreen.draw(canvas, paint);
         break;
      case 20: {
         Log.e("SceneTrace", "开始");
         this.gameScene.draw(canvas, paint);
         Log.e("SceneTrace", String.valueOf(giftShownInGame));
         // offer the gift once per session while any plane is still locked
         if(!giftShownInGame && (!MenuView.unlocked[0] || !MenuView.unlocked[1] || !MenuView.unlocked[2])) {
            giftShownInGame = true;
            // This runs inside the draw pass, after this frame's game scene is already drawn. The
            // flag is set first, so the call happens only once.
            this.hudOverlay.setStage(333, 20);
         }
         break;
      }
      case 22: {
         this.resultScreen.draw(canvas, paint);
         Log.e("GameTrace", "赢了");
         // Uses its own flag, so the win screen can open the same overlay even after gameplay has
         // already shown it.
         if(!giftShownOnWin && (!MenuView.unlocked[0] || !MenuView.unlocked[1] || !MenuView.unlocked[2])) {
            giftShownOnWin = true;
            this.hudOverlay.setStage(333, 22);
         }
         break;
      }
      case 25:
         this.selectScreen.draw(canvas, paint);
         break;
      case 29:
         this.skillEffect.draw(canvas, paint);
         break;
      case 30:
         this.exitDialog.draw(canvas, paint);
         break;
      case 32:
         this.dataScreen.draw(canvas, paint);
         break;
      case 33: {
         LowGiftPanel giftPanel = this.lowGiftPanel;
         // The low gift panel and its two buttons sit over the main menu screen at fixed
         // positions.
         giftPanel.game.menuScreen.draw(canvas, paint);
         canvas.drawBitmap(giftPanel.panelBitmap, 20.0F, 280.0F, paint);
         canvas.drawBitmap(giftPanel.rightButtonBitmap, 250.0F, 450.0F, paint);
         canvas.drawBitmap(giftPanel.leftButtonBitmap, 80.0F, 450.0F, paint);
         break;
      }
      default:
         break;
      }
   }

   /**
    * Pauses the first two players if they are playing, then starts the third when sound is on, or
    * pauses it when sound is off. Callers pass the three music players in different orders to pick
    * which one plays, and all three must already exist.
    */
   public static void playMusic(MediaPlayer firstToPause, MediaPlayer secondToPause, MediaPlayer toPlay) {
      if(firstToPause.isPlaying()) {
         firstToPause.pause();
      }

      if(secondToPause.isPlaying()) {
         secondToPause.pause();
      }

      if(soundOn) {
         toPlay.start();
      } else if(toPlay.isPlaying()) {
         toPlay.pause();
      }

   }

   /**
    * Sound ids are SoundPool slots filled on the loading tick at countdown 5. With sound on,
    * calling this before that tick dereferences the null audioManager.
    */
   private static void playSoundId(int soundId) {
      // Ids outside 0 to 15 are ignored. Effects play at the music stream's volume.
      if(soundOn && soundId >= 0 && soundId < soundIds.length) {
         int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
         soundPool.play(soundIds[soundId], volume, volume, 1, 0, 1.0F);
      }
   }

   /**
    * Runs on the UI thread while run() updates and draws on the game thread. Both read and write
    * the same screen fields and state with no locking. Every event is consumed by returning true.
    */
   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      float x = event.getX();
      float y = event.getY();
      // map touch coordinates onto the 480x800 game area
      if(480 != MainActivity.screenWidth || 800 != MainActivity.screenHeight) {
         // Touches are scaled into the 480x800 layout: on a 720x1280 screen, a touch at (360, 640)
         // becomes (240, 400).
         x = x * 480.0F / MainActivity.screenWidth;
         y = y * 800.0F / MainActivity.screenHeight;
      }

      // getAction is compared unmasked, so only single-pointer down, up and move events match.
      // Secondary-pointer events carry other action values and fall through.
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
         // Down events reach every state that takes input. The transitional states 4, 6 and 7 are
         // handled inline here, while states 5, 17 and 29 ignore touches.
         switch(this.state) {
         case 4: {
            StageBanner banner = this.stageBanner;
            // The banner takes taps only in phase 3. Types 2 to 5 close only on a tap inside their
            // target box, and each box contains the point that phase 21 later replays: type 2
            // needs x above 370 and y above 700, and phase 21 replays a down at (400, 750). Any
            // other type closes on a tap anywhere.
            if(banner.phase == 3) {
               if(banner.type == 2) {
                  if(!(x > 370.0F) || !(y > 700.0F)) {
                     break;
                  }
               } else if(banner.type == 3) {
                  if(!(x < 110.0F) || !(y > 720.0F)) {
                     break;
                  }
               } else if(banner.type == 4) {
                  if(!(x > 50.0F) || !(x < 225.0F) || !(y > 620.0F) || !(y < 710.0F)) {
                     break;
                  }
               } else if(banner.type == 5) {
                  // Type 5 closes from its own branch, and it also turns off tutorialEnabled and
                  // saves progress before the closing fade starts.
                  if(x > 340.0F && x < 430.0F && y > 315.0F && y < 380.0F) {
                     banner.timer = 10;
                     banner.phase = 20;
                     MainActivity.tutorialEnabled = false;
                     Progress.save();
                  }
                  break;
               }

               // Closing sets timer 10 and phase 20, the same as the 80-tick timeout in run().
               banner.timer = 10;
               banner.phase = 20;
            }
            break;
         }
         case 6: {
            HudOverlay hud = this.hudOverlay;
            // The overlay reacts only in phase 2, after it has fully opened; taps during the fades
            // are dropped.
            switch(HudOverlay.phase) {
            case 2:
               // For type 30, the box at 100-380 x 600-750 sets selectedIndex, starts the closing
               // fade and opens confirm dialog 2. The top-right corner only closes.
               if(hud.type == 30) {
                  if(x > 100.0F && x < 380.0F && y > 600.0F && y < 750.0F) {
                     playSoundEvent(1);
                     hud.view.menuView.selectedIndex = 3;
                     HudOverlay.timer = 5;
                     HudOverlay.phase = 20;
                     BillingHelper.showConfirmDialog((byte)2);
                     break;
                  }
                  if(x > 370.0F && y < 120.0F) {
                     playSoundEvent(1);
                     HudOverlay.timer = 5;
                     HudOverlay.phase = 20;
                  }
                  break;
               }

               // Types 40 and 333 open their dialog but leave the overlay open; only the corner
               // closes them.
               if(hud.type == 40) {
                  if(x > 100.0F && x < 380.0F && y > 600.0F && y < 750.0F) {
                     playSoundEvent(1);
                     BillingHelper.showConfirmDialog((byte)4);
                     break;
                  }
                  if(x > 370.0F && y < 120.0F) {
                     playSoundEvent(1);
                     HudOverlay.timer = 5;
                     HudOverlay.phase = 20;
                  }
                  break;
               }

               if(hud.type == 333) {
                  if(x > 100.0F && x < 380.0F && y > 600.0F && y < 750.0F) {
                     playSoundEvent(1);
                     BillingHelper.showConfirmDialog((byte)15);
                     break;
                  }
                  if(x > 370.0F && y < 120.0F) {
                     playSoundEvent(1);
                     HudOverlay.timer = 5;
                     Log.e("GameTrace", "取消");
                     HudOverlay.phase = 20;
                  }
                  break;
               }

               // Type 20 has no touch handling in phase 2. Other types use a button box at 100-380
               // x 440-550, which opens confirm dialog 5, 6 or 7 for types 1, 2 and 10.
               if(hud.type != 20) {
                  if(x > 100.0F && x < 380.0F && y > 440.0F && y < 550.0F) {
                     switch(hud.type) {
                     case 1:
                        playSoundEvent(1);
                        BillingHelper.showConfirmDialog((byte)5);
                        break;
                     case 2:
                        playSoundEvent(1);
                        BillingHelper.showConfirmDialog((byte)6);
                        break;
                     case 10:
                        playSoundEvent(1);
                        BillingHelper.showConfirmDialog((byte)7);
                        break;
                     default:
                        break;
                     }
                     break;
                  }
                  // Closing a type 1 or 2 overlay through this corner clears gameOver.
                  // When the overlay finishes in phase 21, the game then does not replay the touch
                  // at (100, 750).
                  if(x > 340.0F && x < 460.0F && y > 200.0F && y < 280.0F) {
                     switch(hud.type) {
                     case 1:
                     case 2:
                        HudOverlay.timer = 5;
                        HudOverlay.phase = 20;
                        GameScene.gameOver = false;
                        playSoundEvent(1);
                        break;
                     // Type 10 does not close back to the saved screen. Phase 30 fades to black
                     // and continues into phase 31, which returns to the main menu.
                     case 10:
                        playSoundEvent(1);
                        HudOverlay.timer = 0;
                        HudOverlay.phase = 30;
                        break;
                     default:
                        break;
                     }
                  }
               }
               break;
            default:
               break;
            }
            break;
         }
         case 7: {
            CharacterView rewardView = this.rewardScreen;
            // A tap in phase 3 skips the rest of the 60-tick display, doing the same assignments
            // and addScore call as the timeout in run().
            switch(rewardView.phase) {
            case 3:
               rewardView.timer = 0;
               rewardView.phase = 4;
               rewardView.view.gameScene.addScore(0.0F);
               break;
            default:
               break;
            }
            break;
         }
         // The remaining states handle their own taps in layout coordinates.
         case 8:
            this.dailyCalendar.onTouch(x, y);
            break;
         case 10:
            this.menuScreen.onTouchDown(x, y);
            break;
         case 11:
            this.menuPanel.onTouchDown(x, y);
            break;
         case 12:
            this.menuScreen2.onTouchDown(x, y);
            break;
         case 13:
            this.achievements.onTouchDown(x, y);
            break;
         case 14:
            this.shopScreen.onTouchDown(x, y);
            break;
         case 15:
            this.menuView.onTouchDown(x, y);
            break;
         case 16:
            this.buttonPanel.onTouchDown(x, y);
            break;
         case 18:
            this.upgradeScreen.onTouchDown(x, y);
            break;
         case 20:
            this.gameScene.onTouchDown(x, y);
            break;
         case 22:
            this.resultScreen.onTouchDown(x, y);
            break;
         case 25:
            this.selectScreen.onTouchDown(x, y);
            break;
         case 30:
            this.exitDialog.onTouchDown(x, y);
            break;
         case 32:
            this.dataScreen.onTouchDown(x, y);
            break;
         case 33:
            this.lowGiftPanel.onTouchDown(x, y);
            break;
         default:
            break;
         }
      } else if(event.getAction() == MotionEvent.ACTION_UP) {
         // Up and move events go only to the screens that take them; states without a case return
         // at the default. State 25 breaks out of the switch to reach the selectScreen call after
         // it.
         switch(this.state) {
         case 10:
            this.menuScreen.onTouchUp(x, y);
            return true;
         case 11:
            this.menuPanel.onTouchUp(x, y);
            return true;
         case 12:
            this.menuScreen2.onTouchUp(x, y);
            return true;
         case 13:
            this.achievements.onTouchUp(x, y);
            return true;
         case 14:
            this.shopScreen.onTouchUp(x, y);
            return true;
         case 15:
            this.menuView.onTouchUp(x, y);
            return true;
         case 16:
            this.buttonPanel.onTouchUp(x, y);
            return true;
         case 18:
            this.upgradeScreen.onTouchUp(x, y);
            return true;
         case 20:
            this.gameScene.onTouchUp(x, y);
            return true;
         case 22:
            this.resultScreen.onTouchUp(x, y);
            return true;
         case 25:
            break;
         case 30:
            this.exitDialog.onTouchUp(x, y);
            return true;
         case 32:
            this.dataScreen.onTouchUp(x, y);
            return true;
         case 33:
            this.lowGiftPanel.onTouchUp(x, y);
            return true;
         default:
            return true;
         }
         this.selectScreen.onTouchUp(x, y);
      } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
         switch(this.state) {
         case 10:
            this.menuScreen.onTouchMove(x, y);
            return true;
         case 11:
            this.menuPanel.onTouchMove(x, y);
            return true;
         case 12:
            this.menuScreen2.onTouchMove(x, y);
            return true;
         case 13:
            this.achievements.onTouchMove(x, y);
            return true;
         case 14:
            this.shopScreen.onTouchMove(x, y);
            return true;
         case 15:
            this.menuView.onTouchMove(x, y);
            return true;
         case 16:
            this.buttonPanel.onTouchMove(x, y);
            return true;
         case 18:
            this.upgradeScreen.onTouchMove(x, y);
            return true;
         case 20:
            this.gameScene.onTouchMove(x, y);
            return true;
         case 22:
            this.resultScreen.onTouchMove(x, y);
            return true;
         case 25:
            break;
         case 30:
            this.exitDialog.onTouchMove(x, y);
            return true;
         case 32:
            this.dataScreen.onTouchMove(x, y);
            return true;
         case 33:
            this.lowGiftPanel.onTouchMove(x, y);
            return true;
         default:
            return true;
         }
         this.selectScreen.onTouchMove(x, y);
      }

      // Down events, and actions with no match, end here.
      return true;
   }

   /**
    * Game loop on the thread started by the constructor. Each pass advances the active state by
    * one tick, draws one frame and pads the pass to the minimum frame time. All timers and phase
    * counters below count these ticks, so 10 ticks is at least 550 ms.
    */
   @Override
   public final void run() {
      // Used only to draw the scaled buffer onto the surface; scene drawing uses its own paint in
      // drawScene.
      Paint paint = new Paint();
      paint.setAntiAlias(true);

      while(running) {
         try {
            long frameStart = System.currentTimeMillis();
            switch(this.state) {
            case 0:
               // Loading is split over separate ticks so the loading screen redraws between heavy
               // steps: saved progress at 8, audio at 5, MainActivity.initialize at 2, and menu
               // bitmaps with menuScreen.enter at 0. The other values only count down.
               if(this.loadingTicks > 0) {
                  --this.loadingTicks;
                  if(this.loadingTicks == 8) {
                     Progress.load();
                     break;
                  }
                  // The pool allows 6 effects at once, played on the music stream.
                  if(this.loadingTicks == 5) {
                     audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                     menuMusic = MediaPlayer.create(MainActivity.instance, com.lgame.airplane.R.raw.menu);
                     menuMusic.setLooping(true);
                     gameMusic = MediaPlayer.create(MainActivity.instance, com.lgame.airplane.R.raw.game);
                     gameMusic.setLooping(true);
                     stageMusic = MediaPlayer.create(MainActivity.instance, com.qz.game01.R.raw.gc_white);
                     stageMusic.setLooping(true);
                     soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
                     soundIds[0] = soundPool.load(MainActivity.instance, com.qz.game01.R.raw.gc_green, 1);
                     soundIds[1] = soundPool.load(MainActivity.instance, com.qz.game01.R.raw.gc_light_green, 1);
                     soundIds[2] = soundPool.load(MainActivity.instance, com.lgame.airplane.R.raw.dianan, 1);
                     soundIds[3] = soundPool.load(MainActivity.instance, com.lgame.airplane.R.raw.kaimen, 1);
                     soundIds[6] = soundPool.load(MainActivity.instance, com.lgame.airplane.R.raw.chishuijing, 1);
                     soundIds[7] = soundPool.load(MainActivity.instance, com.lgame.airplane.R.raw.chidaoju, 1);
                     soundIds[8] = soundPool.load(MainActivity.instance, com.lgame.airplane.R.raw.jineng, 1);
                     soundIds[9] = soundPool.load(MainActivity.instance, com.qz.game01.R.raw.gc_gray, 1);
                     soundIds[10] = soundPool.load(MainActivity.instance, com.qz.game01.R.raw.gc_black, 1);
                     soundIds[11] = soundPool.load(MainActivity.instance, com.lgame.airplane.R.raw.npcbao2, 1);
                     soundIds[12] = soundPool.load(MainActivity.instance, com.lgame.airplane.R.raw.npcbao3, 1);
                     soundIds[13] = soundPool.load(MainActivity.instance, com.lgame.airplane.R.raw.zdbao1, 1);
                     soundIds[14] = soundPool.load(MainActivity.instance, com.lgame.airplane.R.raw.zdbao2, 1);
                     soundIds[15] = soundPool.load(MainActivity.instance, com.lgame.airplane.R.raw.explode01, 1);
                     break;
                  }
                  if(this.loadingTicks == 2) {
                     MainActivity.initResult = MainActivity.initialize();
                     break;
                  }
                  // Runs once, on the tick where the countdown reaches 0. With the countdown at 0,
                  // later ticks in state 0 do nothing.
                  if(this.loadingTicks <= 0) {
                     this.menuScreen.loadBitmaps(this.resources);
                     this.menuScreen.enter();
                  }
               }
               break;
            // Banner timeline: phase 0 fades in for 4 ticks and loads bitmaps at tick 2; 1 fades
            // in the figure for 5; 2 grows the frame for 5; 3 waits; 20 fades the content for 10;
            // and 21 fades the veil for 4 before returning to the saved state.
            case 4: {
               StageBanner banner = this.stageBanner;
               switch(banner.phase) {
               case 0:
                  ++banner.timer;
                  if(banner.timer >= 4) {
                     banner.timer = 0;
                     banner.phase = 1;
                     break;
                  }
                  // Bitmaps load at tick 2 because phase 0 draws only the veil; phase 1 is the
                  // first to draw them.
                  if(banner.timer == 2) {
                     Resources res = banner.view.resources;
                     banner.personBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jx_ren);
                     banner.frameBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jx_kuang1);
                     // The frame is mirrored after decoding, and flipHorizontal's result replaces
                     // the decoded bitmap.
                     banner.frameBitmap = BitmapUtils.flipHorizontal(banner.frameBitmap);
                     banner.handBitmap1 = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.xiaoshouzhi1);
                     banner.handBitmap2 = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.xiaoshouzhi2);
                     // Types without a case keep whatever textBitmap holds, which is null after an
                     // earlier banner has ended in phase 21.
                     switch(banner.type) {
                     case 1:
                        banner.textBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jx_zi1);
                        break;
                     case 2:
                        banner.textBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jx_zi2);
                        break;
                     case 3:
                        banner.textBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jx_zi3);
                        break;
                     case 4:
                        banner.textBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jx_zi4);
                        break;
                     case 5:
                        banner.textBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jx_zi5);
                        break;
                     case 10:
                        banner.textBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jx_guo1);
                        break;
                     case 11:
                        banner.textBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jx_guo2);
                        break;
                     case 12:
                        banner.textBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jx_guo3);
                        break;
                     case 13:
                        banner.textBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jx_guo4);
                        break;
                     case 14:
                        banner.textBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jx_guo5);
                        break;
                     default:
                        break;
                     }
                  }
                  break;
               case 1:
                  ++banner.timer;
                  if(banner.timer >= 5) {
                     banner.timer = 0;
                     banner.phase = 2;
                  }
                  break;
               case 2:
                  ++banner.timer;
                  if(banner.timer >= 5) {
                     banner.timer = 0;
                     banner.phase = 3;
                  }
                  break;
               case 3:
                  // tick wraps back to 0 after passing 100 and counts independently of timer.
                  ++banner.timer;
                  ++banner.tick;
                  if(banner.tick > 100) {
                     banner.tick = 0;
                  }

                  // Types 2 to 5 wait for their tap with no time limit. Other types close
                  // themselves after 80 ticks, at least 4.4 seconds at 55 ms per tick.
                  if(banner.timer >= 80 && banner.type != 2 && banner.type != 3 && banner.type != 4 && banner.type != 5) {
                     banner.timer = 10;
                     banner.phase = 20;
                  }
                  break;
               case 20:
                  // Phase 20 lasts 10 ticks from the value that a tap or the timeout sets. Phase
                  // 21 then starts at timer 4 for the veil fade.
                  --banner.timer;
                  if(banner.timer <= 0) {
                     banner.timer = 4;
                     banner.phase = 21;
                  }
                  break;
               case 21:
                  --banner.timer;
                  if(banner.timer <= 0) {
                     // The saved state is restored before any replay, so the replayed touches go
                     // to screens that are current again.
                     banner.view.state = (byte)banner.param;
                     // replay the touch that the tutorial step pointed at
                     if(banner.type == 2) {
                        banner.view.gameScene.onTouchDown(400.0F, 750.0F);
                        // After the replayed touch, the player is set inactive.
                        banner.view.gameScene.player.active = false;
                        break;
                     }
                     if(banner.type == 3) {
                        banner.view.gameScene.onTouchDown(50.0F, 750.0F);
                        banner.view.gameScene.player.active = false;
                        break;
                     }
                     if(banner.type == 4) {
                        // Type 4 sets UpgradeScreen.loaded before replaying a full down-up at
                        // (100, 700) on the result screen. The result update later starts the type
                        // 5 banner only when this flag and tutorialEnabled are both true.
                        UpgradeScreen.loaded = true;
                        banner.view.resultScreen.onTouchDown(100.0F, 700.0F);
                        banner.view.resultScreen.onTouchUp(100.0F, 700.0F);
                        break;
                     }
                     if(banner.type == 5) {
                        // Type 5 raises GameScene.distance to at least 1000 before replaying a
                        // down-up at (400, 350) on the upgrade screen; values already at or above
                        // 1000 are kept.
                        if(GameScene.distance < 1000.0F) {
                           GameScene.distance = 1000.0F;
                        }

                        banner.view.upgradeScreen.onTouchDown(400.0F, 350.0F);
                        banner.view.upgradeScreen.onTouchUp(400.0F, 350.0F);
                     }
                     break;
                  }
                  // Bitmaps are dropped at timer 2, because phase 21 no longer draws them.
                  // System.gc runs on the next tick when MainActivity.gcEnabled allows it.
                  if(banner.timer == 2) {
                     banner.personBitmap = null;
                     banner.frameBitmap = null;
                     banner.textBitmap = null;
                     banner.handBitmap1 = null;
                     banner.handBitmap2 = null;
                     break;
                  }
                  if(banner.timer == 1 && MainActivity.gcEnabled) {
                     System.gc();
                  }
                  break;
               default:
                  break;
               }

               // alphaMax bounces between 0 and 100 on every banner tick, whatever the phase: with
               // pulseStep 10, 95 becomes 105, is clamped to 100, and the step turns to -10.
               banner.alphaMax += banner.pulseStep;
               if(banner.alphaMax >= 100) {
                  banner.alphaMax = 100;
                  banner.pulseStep = -Math.abs(banner.pulseStep);
               }

               if(banner.alphaMax <= 0) {
                  banner.alphaMax = 0;
                  banner.pulseStep = Math.abs(banner.pulseStep);
               }
               break;
            }
            case 5: {
               // Level intro timeline: phase 0 fades in for 3 ticks and loads at tick 1; 1 opens
               // the panel for 5; 2 holds for 30 and saves progress at tick 15; 21 closes the
               // panel from timer 5; and 20 fades the veil from timer 3 before returning.
               LevelIntro intro = this.tipScreen;
               switch(intro.phase) {
               case 0:
                  ++intro.timer;
                  if(intro.timer >= 3) {
                     intro.timer = 0;
                     intro.phase = 1;
                     break;
                  }
                  if(intro.timer == 1) {
                     Resources res = intro.view.resources;
                     intro.backgroundBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ts_im);
                     if(intro.type == 2) {
                        intro.textBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ts_yjmj);
                     } else if(intro.type < 5) {
                        // Bitmap names are built from the type: type 3 loads ts_zi3, and type 12
                        // loads ribbon text ry_zi2, from type minus 10. Type 2 has its own text,
                        // and types 40 and above load only the background.
                        intro.textBitmap = BitmapFactory.decodeResource(res, res.getIdentifier("ts_zi" + intro.type, "drawable", context.getPackageName()));
                     } else if(intro.type < 40) {
                        intro.ribbonBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.ts_ry);
                        intro.textBitmap = BitmapFactory.decodeResource(res, res.getIdentifier("ry_zi" + (intro.type - 10), "drawable", context.getPackageName()));
                     }
                  }
                  break;
               case 1:
                  ++intro.timer;
                  if(intro.timer >= 5) {
                     intro.timer = 0;
                     intro.phase = 2;
                  }
                  break;
               case 2:
                  ++intro.timer;
                  if(intro.timer >= 30) {
                     intro.timer = 5;
                     intro.phase = 21;
                     break;
                  }
                  if(intro.timer == 15) {
                     Progress.save();
                  }
                  break;
               case 20:
                  --intro.timer;
                  if(intro.timer <= 0) {
                     intro.view.state = (byte)intro.returnState;
                     // After the saved state is restored, type 3 does one of two things. If
                     // unlocked[2] is false, it calls setStage(30, 15). Otherwise it selects entry
                     // 3 in the menu view, sets BulletState.level to 4, clears the bullet pool and
                     // resets playerY to 210.
                     if(intro.type == 3) {
                        if(!MenuView.unlocked[2]) {
                           intro.view.menuView.selectedIndex = 3;
                           intro.view.hudOverlay.setStage(30, 15);
                        } else {
                           intro.view.menuView.selected = 3;
                           BulletState.level = intro.view.menuView.selected + 1;
                           intro.view.menuView.bulletPool.clearBullets();
                           BulletState.playerY = 210.0F;
                        }
                     }
                     break;
                  }
                  // Bitmaps are cleared at timer 2, when phase 20 draws only the veil and the
                  // underlying screen. The optional collection follows at timer 1.
                  if(intro.timer == 2) {
                     intro.backgroundBitmap = null;
                     intro.textBitmap = null;
                     intro.ribbonBitmap = null;
                     break;
                  }
                  if(intro.timer == 1 && MainActivity.gcEnabled) {
                     System.gc();
                  }
                  break;
               case 21:
                  --intro.timer;
                  if(intro.timer <= 0) {
                     intro.timer = 3;
                     intro.phase = 20;
                  }
                  break;
               default:
                  break;
               }
               break;
            }
            case 6: {
               // HUD timeline, with phase and timer kept as static fields of HudOverlay: 0 loads
               // and fades in; 1 fades the panel in for 5 ticks; 2 waits for touches; 20 fades it
               // out and saves; 21 fades the veil and returns. Phases 30 to 32 lead back to the
               // main menu instead.
               HudOverlay hud = this.hudOverlay;
               switch(HudOverlay.phase) {
               case 0:
                  if(++HudOverlay.timer >= 4) {
                     HudOverlay.timer = 0;
                     HudOverlay.phase = 1;
                     break;
                  }
                  if(HudOverlay.timer == 2) {
                     Resources res = hud.view.resources;
                     // Types 20, 30, 40 and 333 use the mr_im background, and every other type
                     // uses gou_im. All types share gou_back and mr_an1. The banner is picked by
                     // type and left unchanged for types without a case.
                     if(hud.type != 20 && hud.type != 30 && hud.type != 40 && hud.type != 333) {
                        hud.background = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.gou_im);
                     } else {
                        hud.background = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.mr_im);
                     }
                     hud.sideBanner = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.gou_back);
                     hud.button = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.mr_an1);
                     switch(hud.type) {
                     case 1:
                        hud.banner = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.gou_zi1);
                        break;
                     case 2:
                        hud.banner = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.gou_zi3);
                        break;
                     case 10:
                        hud.banner = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.gou_zi2);
                        break;
                     case 30:
                        hud.banner = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.gou_zi5);
                        break;
                     case 40:
                        hud.banner = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.gou_zi6);
                        break;
                     case 333:
                        hud.banner = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.mr_zi2);
                        break;
                     default:
                        break;
                     }
                  }
                  break;
               case 1:
                  if(++HudOverlay.timer >= 5) {
                     HudOverlay.timer = 0;
                     HudOverlay.phase = 2;
                  }
                  break;
               case 20:
                  // When the fade ends, the bitmaps are released and progress is refreshed and
                  // saved, then phase 21 starts at timer 4.
                  if(--HudOverlay.timer <= 0) {
                     hud.release();
                     HudOverlay.timer = 4;
                     HudOverlay.phase = 21;
                     Progress.refresh();
                     Progress.save();
                  }
                  break;
               case 21:
                  if(--HudOverlay.timer <= 0) {
                     hud.view.state = (byte)hud.returnState;
                     // The game is resumed by replaying a touch only after a type 2 overlay that
                     // returns to the game, and only while gameOver is still set.
                     if(hud.returnState == 20 && GameScene.gameOver && hud.type == 2) {
                        hud.view.gameScene.onTouchDown(100.0F, 750.0F);
                     }
                  }
                  break;
               case 30:
                  // Only types 10 and 20 move on to phase 31 once the fade to black completes at
                  // timer 10.
                  if(++HudOverlay.timer >= 10) {
                     if(hud.type == 10) {
                        HudOverlay.timer = 0;
                        HudOverlay.phase = 31;
                     } else if(hud.type == 20) {
                        HudOverlay.timer = 0;
                        HudOverlay.phase = 31;
                     }
                  }
                  break;
               case 31:
                  // On every tick of phase 31, this reloads the light menu bitmaps, resets the
                  // game scene and releases the HUD bitmaps. From timer 10 it also switches to
                  // menu music and resets the menu screen.
                  ++HudOverlay.timer;
                  hud.view.menuScreen.loadBitmapsLite(hud.view.resources);
                  hud.view.gameScene.reset();
                  hud.release();
                  if(HudOverlay.timer >= 10) {
                     MenuScreen.nextAction = 0;
                     playMusic(gameMusic, stageMusic, menuMusic);
                     hud.view.menuScreen.reset();
                  }
                  break;
               case 32:
                  // Phase 32 spreads the switch over ticks: it recycles the menu view and HUD at
                  // 3, runs the optional gc at 5, loads the light menu bitmaps at 7, and resets
                  // the menu at 10.
                  if(++HudOverlay.timer >= 10) {
                     MenuScreen.nextAction = 0;
                     hud.view.menuScreen.reset();
                     break;
                  }
                  if(HudOverlay.timer == 3) {
                     hud.view.menuView.recycle();
                     hud.release();
                     break;
                  }
                  if(HudOverlay.timer == 5) {
                     if(MainActivity.gcEnabled) {
                        System.gc();
                     }
                     break;
                  }
                  if(HudOverlay.timer == 7) {
                     hud.view.menuScreen.loadBitmapsLite(hud.view.resources);
                  }
                  break;
               default:
                  break;
               }
               break;
            }
            case 7: {
               // Reward timeline: phase 0 loads at tick 1 and switches at tick 3; 1 slides the
               // character in from timer 5 and saves; 2 grows the frame for 5 ticks; 3 shows
               // rewards for 60; 4 slides and fades out for 5; and 5 releases, collects and
               // returns.
               CharacterView rewardView = this.rewardScreen;
               switch(rewardView.phase) {
               case 0:
                  ++rewardView.timer;
                  if(rewardView.timer == 1) {
                     Resources res = rewardView.view.resources;
                     rewardView.characterBitmap = BitmapUtils.flipHorizontal(BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jx_im));
                     rewardView.frameBitmap = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jx_kuang1);
                     // rewardType picks one to four text bitmaps, and drawRewards receives the
                     // same type. Types without a case leave rewardBitmaps as it was.
                     switch(rewardView.rewardType) {
                     case 0:
                        rewardView.rewardBitmaps = new Bitmap[2];
                        rewardView.rewardBitmaps[0] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zi1);
                        rewardView.rewardBitmaps[1] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.mr_zi_sj500);
                        break;
                     case 1:
                        rewardView.rewardBitmaps = new Bitmap[3];
                        rewardView.rewardBitmaps[0] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zi1);
                        rewardView.rewardBitmaps[1] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zi_bs);
                        rewardView.rewardBitmaps[2] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zi_bh);
                        break;
                     case 2:
                        rewardView.rewardBitmaps = new Bitmap[2];
                        rewardView.rewardBitmaps[0] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zi1);
                        rewardView.rewardBitmaps[1] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.mr_zi_sj1000);
                        break;
                     case 3:
                        rewardView.rewardBitmaps = new Bitmap[3];
                        rewardView.rewardBitmaps[0] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zi1);
                        rewardView.rewardBitmaps[1] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zi_sm);
                        rewardView.rewardBitmaps[2] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zi_bs);
                        break;
                     case 4:
                        rewardView.rewardBitmaps = new Bitmap[2];
                        rewardView.rewardBitmaps[0] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zi1);
                        rewardView.rewardBitmaps[1] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.mr_zi_sj1500);
                        break;
                     case 5:
                        rewardView.rewardBitmaps = new Bitmap[2];
                        rewardView.rewardBitmaps[0] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zi1);
                        rewardView.rewardBitmaps[1] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.mr_zi_sj2000);
                        break;
                     case 6:
                        rewardView.rewardBitmaps = new Bitmap[4];
                        rewardView.rewardBitmaps[0] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zi1);
                        rewardView.rewardBitmaps[1] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zi_sm);
                        rewardView.rewardBitmaps[2] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zi_bs);
                        rewardView.rewardBitmaps[3] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zi_bh);
                        break;
                     case 10:
                     case 12:
                     case 14:
                     case 18:
                     case 19:
                     case 20:
                     case 21:
                     case 22:
                        rewardView.rewardBitmaps = new Bitmap[2];
                        rewardView.rewardBitmaps[0] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zu_sj);
                        rewardView.rewardBitmaps[1] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.cj_num);
                        break;
                     case 11:
                     case 17:
                        rewardView.rewardBitmaps = new Bitmap[2];
                        rewardView.rewardBitmaps[0] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zu_bh);
                        rewardView.rewardBitmaps[1] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.cj_num);
                        break;
                     case 13:
                     case 16:
                        rewardView.rewardBitmaps = new Bitmap[2];
                        rewardView.rewardBitmaps[0] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zu_bs);
                        rewardView.rewardBitmaps[1] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.cj_num);
                        break;
                     case 15:
                        rewardView.rewardBitmaps = new Bitmap[1];
                        rewardView.rewardBitmaps[0] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zu_fei4);
                        break;
                     case 23:
                        rewardView.rewardBitmaps = new Bitmap[1];
                        rewardView.rewardBitmaps[0] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zu_fei3);
                        break;
                     case 24:
                        rewardView.rewardBitmaps = new Bitmap[1];
                        rewardView.rewardBitmaps[0] = BitmapFactory.decodeResource(res, com.lgame.airplane.R.drawable.jl_zu_fei2);
                        break;
                     default:
                        break;
                     }
                     break;
                  }
                  // Reaching 3 ticks hands over to phase 1 with timer 5, the off-screen start x of
                  // 481.
                  if(rewardView.timer >= 3) {
                     rewardView.timer = 5;
                     rewardView.phase = 1;
                  }
                  break;
               case 1:
                  --rewardView.timer;
                  if(rewardView.timer <= 0) {
                     rewardView.timer = 0;
                     rewardView.phase = 2;
                     Progress.save();
                  }
                  break;
               case 2:
                  ++rewardView.timer;
                  if(rewardView.timer >= 5) {
                     rewardView.timer = 0;
                     rewardView.phase = 3;
                  }
                  break;
               case 3:
                  ++rewardView.timer;
                  if(rewardView.timer >= 60) {
                     rewardView.timer = 0;
                     rewardView.phase = 4;
                     rewardView.view.gameScene.addScore(0.0F);
                  }
                  break;
               case 4:
                  ++rewardView.timer;
                  if(rewardView.timer >= 5) {
                     rewardView.timer = 0;
                     rewardView.phase = 5;
                  }
                  break;
               case 5:
                  ++rewardView.timer;
                  if(rewardView.timer == 1) {
                     rewardView.release();
                     break;
                  }
                  if(rewardView.timer == 2) {
                     if(MainActivity.gcEnabled) {
                        System.gc();
                     }
                     break;
                  }
                  if(rewardView.timer >= 3) {
                     rewardView.view.state = (byte)rewardView.returnState;
                     // On return to the result screen (22) at level 2 with tutorialEnabled on, the
                     // type 4 banner starts with 22 as its second argument.
                     if(rewardView.returnState == 22 && GameScene.level == 2 && MainActivity.tutorialEnabled) {
                        rewardView.view.stageBanner.init(4, 22);
                     }
                  }
                  break;
               default:
                  break;
               }
               break;
            }
            case 8:
               this.dailyCalendar.update();
               break;
            case 10:
               this.menuScreen.update();
               break;
            case 11: {
               // Menu panel: state 0 slides in while timer falls and offset rises, ending with
               // offset 10 and selected 1, which raises leftGlow. State 1 moves both glows one
               // step per tick toward the selection. State 2 slides out over 10 ticks and resets
               // the main menu.
               MenuPanel panel = this.menuPanel;
               switch(panel.state) {
               case 0:
                  --panel.timer;
                  ++panel.offset;
                  if(panel.timer <= 0) {
                     panel.offset = 10;
                     panel.state = 1;
                     panel.selected = 1;
                  }
                  break;
               case 1:
                  // Switching selection cross-fades over up to 5 ticks, as the chosen glow rises
                  // to 5 while the other falls to 0.
                  if(panel.selected == 1) {
                     if(panel.leftGlow < 5) {
                        ++panel.leftGlow;
                     }

                     if(panel.rightGlow > 0) {
                        --panel.rightGlow;
                     }
                     break;
                  }
                  if(panel.selected == 2) {
                     if(panel.rightGlow < 5) {
                        ++panel.rightGlow;
                     }

                     if(panel.leftGlow > 0) {
                        --panel.leftGlow;
                     }
                  }
                  break;
               case 2:
                  ++panel.timer;
                  --panel.offset;
                  if(panel.timer >= 10) {
                     MenuScreen.nextAction = 0;
                     panel.game.menuScreen.reset();
                  }
                  break;
               default:
                  break;
               }
               break;
            }
            case 12:
               break;
            case 13:
               this.achievements.update();
               break;
            case 14:
               this.shopScreen.update();
               break;
            case 15:
               this.menuView.update();
               break;
            case 16:
               this.buttonPanel.update();
               break;
            case 17: {
               // Loader: phases 0 to 2 go from the menu view into gameplay, and 10 to 12 go from
               // gameplay to the shop. Each swap drops the old bitmaps, runs the optional gc,
               // loads the new ones and sets up the next screen on separate ticks, then fades the
               // overlay out before the target state starts.
               LoadScreen loader = this.loadScreen;
               switch(loader.phase) {
               case 0:
                  ++loader.timer;
                  if(loader.timer > 20) {
                     loader.timer = 0;
                     loader.phase = 1;
                     loader.view.menuView.recycle();
                  }
                  break;
               case 1:
                  ++loader.timer;
                  if(loader.timer == 1) {
                     if(MainActivity.gcEnabled) {
                        System.gc();
                     }
                     break;
                  }
                  if(loader.timer == 2) {
                     loader.view.gameScene.loadBitmaps(loader.view.resources);
                     // The argument to enemySystem.loadBitmaps is selectedLevelId minus 99 while
                     // selectedLevelIndex is below 9, and minus 93 from 9 on; id 105 with an index
                     // below 9 gives 6.
                     if(ShopScreen.selectedLevelIndex < 9) {
                        loader.view.gameScene.enemySystem.loadBitmaps(ShopScreen.selectedLevelId - 99, loader.view.resources);
                        break;
                     }
                     loader.view.gameScene.enemySystem.loadBitmaps(ShopScreen.selectedLevelId - 93, loader.view.resources);
                     break;
                  }
                  if(loader.timer >= 3) {
                     // startGame runs one tick after the bitmaps load, and phase 2 then fades the
                     // overlay out from 20.
                     loader.view.gameScene.startGame();
                     loader.view.state = 17;
                     loader.phase = 2;
                     loader.timer = 20;
                  }
                  break;
               case 2:
                  --loader.timer;
                  // timer runs from 20 down past 0, so phase 2 lasts 21 ticks before stageMusic
                  // starts and gameplay takes over.
                  if(loader.timer < 0) {
                     playMusic(menuMusic, gameMusic, stageMusic);
                     loader.view.state = 20;
                  }
                  break;
               case 10:
                  ++loader.timer;
                  if(loader.timer > 20) {
                     loader.phase = 11;
                     loader.timer = 0;
                     loader.view.gameScene.reset();
                  }
                  break;
               case 11:
                  ++loader.timer;
                  if(loader.timer == 1) {
                     if(MainActivity.gcEnabled) {
                        System.gc();
                     }
                     break;
                  }
                  if(loader.timer == 2) {
                     loader.view.shopScreen.loadBitmaps(loader.view.resources);
                     break;
                  }
                  if(loader.timer >= 3) {
                     // Shop entry sets entryMode 1 and switches to menu music while the overlay
                     // fades, 21 ticks before state 14.
                     loader.view.shopScreen.setup();
                     loader.view.shopScreen.refresh();
                     loader.view.shopScreen.entryMode = 1;
                     loader.view.state = 17;
                     loader.phase = 12;
                     loader.timer = 20;
                     playMusic(gameMusic, stageMusic, menuMusic);
                  }
                  break;
               case 12:
                  --loader.timer;
                  if(loader.timer < 0) {
                     loader.view.state = 14;
                  }
                  break;
               default:
                  break;
               }
               break;
            }
            case 18:
               this.upgradeScreen.update();
               break;
            case 20:
               this.gameScene.update();
               break;
            case 22: {
               // Result screen: state 0 waits 10 ticks and then records the win; 1 waits 10 more;
               // 3 scrolls the reward strip; and 10, 21 and 22 lead to the upgrade screen or the
               // menu view.
               GameView2 result = this.resultScreen;
               switch(result.state) {
               case 0:
                  ++result.timer;
                  if(result.timer >= 10) {
                     result.timer = 0;
                     result.view.gameScene.reset();
                     // When unlockedLevel is 2 and unlocked[2] is false, setStage(30, 22) is
                     // called on the HUD.
                     if(Progress.unlockedLevel == 2 && !MenuView.unlocked[2]) {
                        result.view.hudOverlay.setStage(30, 22);
                     }

                     // levelStates is indexed from 0 while level counts from 1, so level 3 marks
                     // entry 2, and only while that entry is still 0.
                     if(GameScene.level <= 12 && ShopScreen.levelStates[GameScene.level - 1] == 0) {
                        ShopScreen.levelStates[GameScene.level - 1] = 1;
                     }

                     // unlockedLevel advances only when the finished level has caught up with it:
                     // unlockedLevel 3 and level 3 give 4, while replaying level 1 leaves it at 3.
                     if(Progress.unlockedLevel <= GameScene.level) {
                        ++Progress.unlockedLevel;
                     }

                     // Clearing level 12 makes level 13, which pins both level and unlockedLevel
                     // at 12.
                     if(++GameScene.level > 12) {
                        Progress.unlockedLevel = 12;
                        GameScene.level = 12;
                     }

                     // Both slots open together, the first time a level is cleared while slot 0 is
                     // still closed.
                     if(!MenuScreen.slotOpen[0]) {
                        MenuScreen.slotOpen[0] = true;
                        MenuScreen.slotOpen[1] = true;
                     }

                     Progress.save();
                     result.state = 1;
                  }
                  break;
               case 1:
                  ++result.timer;
                  if(result.timer >= 10) {
                     result.timer = 0;
                     result.state = 2;
                  }
                  break;
               case 3:
                  // While timer is above 0, the strip accelerates by 3 per tick up to 60.
                  // Afterwards it brakes by 2 per tick to a floor of 10, which takes 25 ticks from
                  // 60, and it can stop only at that floor.
                  --result.timer;
                  if(result.timer > 0) {
                     result.scrollOffset -= result.scrollSpeed;
                     result.scrollSpeed += 3.0F;
                     if(result.scrollSpeed > 60.0F) {
                        result.scrollSpeed = 60.0F;
                     }
                  } else {
                     result.scrollOffset -= result.scrollSpeed;
                     result.scrollSpeed -= 2.0F;
                     if(result.scrollSpeed <= 10.0F) {
                        result.scrollSpeed = 10.0F;
                        // The strip stops on the current item when the offset is within 15 of
                        // zero, or advances one item and stops there when the offset is past -135.
                        // The excluded indices in the two tests differ by one: 5, 13 and 14 for
                        // the first, and 4, 12 and 13 for the second.
                        if(result.scrollOffset > -15.0F && result.currentIndex != 5 && result.currentIndex != 13 && result.currentIndex != 14) {
                           result.scrollOffset = 0.0F;
                           result.state = 5;
                           result.timer = 0;
                           result.applyReward(result.currentIndex);
                           break;
                        }
                        if(result.scrollOffset < -135.0F && result.currentIndex != 4 && result.currentIndex != 12 && result.currentIndex != 13) {
                           result.advance();
                           result.scrollOffset = 0.0F;
                           result.state = 5;
                           result.timer = 0;
                           result.applyReward(result.currentIndex);
                           break;
                        }
                     }
                  }

                  // Offsets at or beyond -150 call advance(), whether or not braking has ended.
                  if(result.scrollOffset <= -150.0F) {
                     result.advance();
                  }
                  break;
               case 10:
                  --result.timer;
                  // After the countdown, selection 1 loads and shows the upgrade screen, and
                  // selection 2 loads and resets the menu view. Each then waits 10 more ticks in
                  // state 21 or 22 before switching.
                  if(result.timer <= 0) {
                     result.timer = 10;
                     switch(result.selection) {
                     case 1:
                        result.view.upgradeScreen.loadBitmaps(result.view.resources);
                        result.view.upgradeScreen.showMenu();
                        result.state = 21;
                        break;
                     case 2:
                        result.view.menuView.loadBitmaps(result.view.resources);
                        result.view.menuView.reset();
                        result.state = 22;
                        break;
                     default:
                        break;
                     }
                  }
                  break;
               case 21:
                  --result.timer;
                  if(result.timer <= 0) {
                     result.view.state = 18;
                     // The type 5 banner follows only when UpgradeScreen.loaded is set, as the
                     // type 4 banner's replay does, and tutorialEnabled is on.
                     if(UpgradeScreen.loaded && MainActivity.tutorialEnabled) {
                        result.view.stageBanner.init(5, 18);
                     }
                  }
                  break;
               case 22:
                  --result.timer;
                  if(result.timer <= 0) {
                     result.view.state = 15;
                  }
                  break;
               default:
                  break;
               }
               break;
            }
            case 25: {
               // The select screen's state is static. State 0 counts offset up to 10 and then
               // resets it to zero. In state 1, a countdown in offset fires the chosen action.
               // State 20 counts offset down from 10 and then leaves the screen.
               SelectScreen select = this.selectScreen;
               switch(SelectScreen.state) {
               case 0:
                  if(++SelectScreen.offset >= 10) {
                     SelectScreen.offset = 0;
                     SelectScreen.state = 1;
                  }
                  break;
               case 1:
                  // Only a positive offset counts down here, and the selected action runs on the
                  // tick it reaches 0.
                  if(SelectScreen.offset > 0 && --SelectScreen.offset <= 0) {
                     switch(SelectScreen.selected) {
                     case 0:
                     case 1:
                        SelectScreen.state = 20;
                        SelectScreen.offset = 10;
                        break;
                     case 2:
                        // toggle sound and resume the matching music
                        if(soundOn) {
                           soundOn = false;
                           // order[2] becomes 2 when sound goes off and 3 when it comes back on.
                           select.order[2] = 2;
                           // With soundOn now false, this call pauses game and stage music
                           // and also pauses menu music, so all three are silenced.
                           playMusic(gameMusic, stageMusic, menuMusic);
                           break;
                        }
                        soundOn = true;
                        select.order[2] = 3;
                        // When sound comes back on, the music is chosen by game progress. Stage
                        // music plays when bossBarSlide is 10, and game music otherwise.
                        if(GameScene.bossBarSlide == 10) {
                           playMusic(menuMusic, gameMusic, stageMusic);
                           break;
                        }
                        playMusic(menuMusic, stageMusic, gameMusic);
                        break;
                     case 3:
                        SelectScreen.state = 20;
                        SelectScreen.offset = 10;
                        break;
                     default:
                        break;
                     }
                  }
                  break;
               case 20:
                  if(--SelectScreen.offset <= 0) {
                     // Selection 0 resumes play. Selection 1 goes back to the main menu with menu
                     // music, unpauses and saves. Selection 3 calls setStage(2, 20) on the HUD.
                     // Selection 2 never reaches state 20, because state 1 handles it in place.
                     switch(SelectScreen.selected) {
                     case 0:
                        select.game.state = 20;
                        break;
                     case 1:
                        playMusic(gameMusic, stageMusic, menuMusic);
                        MenuScreen.nextAction = 0;
                        select.game.menuScreen.loadBitmapsLite(select.game.resources);
                        select.game.menuScreen.reset();
                        GameScene.paused = false;
                        Progress.save();
                        break;
                     case 3:
                        select.game.hudOverlay.setStage(2, 20);
                        break;
                     default:
                        break;
                     }
                  }
                  break;
               default:
                  break;
               }
               break;
            }
            case 29: {
               // Skill effect, level 1: phase 0 shrinks scale by 0.1 per tick until it is 0.4 or
               // below, then fires one sprite from the player's position. Phase 1 fades alpha by
               // 50 and grows scale by 0.8 per tick. Phase 2 deactivates the player and returns to
               // gameplay.
               SkillEffect effect = this.skillEffect;
               switch(effect.level) {
               case 1:
                  switch(effect.phase) {
                  case 0: {
                     if(effect.scale > 0.4F) {
                        effect.scale -= 0.1F;
                        break;
                     }
                     effect.phase = 1;
                     ResourcePack missiles = effect.owner.gameScene.beams;
                     int bulletType = BulletState.level;
                     float startX = BulletState.playerX;
                     float startY = BulletState.playerY;
                     float speed = GameScene.speedScale * 15.0F;
                     // The sprite is added only if beams has a free slot; when it is full, the
                     // sprite is dropped without error.
                     if(missiles.count < missiles.sprites.length) {
                        missiles.sprites[missiles.count] = new AnimatedSprite(bulletType, missiles.frames, startX, startY, speed);
                        missiles.count++;
                     }
                     break;
                  }
                  case 1:
                     // If alpha starts at 255, the fade runs 255, 205, 155, 105, 55, 5, five
                     // steps, before phase 2.
                     if(effect.alpha > 15) {
                        effect.alpha -= 50;
                        effect.scale += 0.8F;
                        break;
                     }
                     effect.phase = 2;
                     break;
                  case 2:
                     if(effect.owner.gameScene.player.active) {
                        effect.owner.gameScene.player.active = false;
                     }
                     effect.owner.state = 20;
                     break;
                  default:
                     break;
                  }
                  break;
               case 2:
                  switch(effect.phase) {
                  case 0:
                     // Level 2 skips the shrink and launch. At 40 per tick from 255, the fade
                     // stops at 15 after six steps, then returns to gameplay on the next tick.
                     if(effect.alpha > 15) {
                        effect.alpha -= 40;
                        effect.scale += 0.8F;
                        break;
                     }
                     effect.phase = 1;
                     break;
                  case 1:
                     effect.owner.state = 20;
                     break;
                  default:
                     break;
                  }
                  break;
               default:
                  break;
               }
               break;
            }
            case 30: {
               // The exit dialog moves from state 0 to 1 on its first tick; its other states are
               // left to the dialog.
               ExitDialog dialog = this.exitDialog;
               switch(dialog.state) {
               case 0:
                  dialog.state = 1;
                  break;
               default:
                  break;
               }
               break;
            }
            case 32:
               break;
            case 33:
               break;
            default:
               break;
            }

            // Drawing comes after the update, so the frame shows this tick's values.
            Canvas canvas = this.holder.lockCanvas();
            try {
            // On an exact 480x800 screen without shake, scenes draw straight onto the surface;
            // otherwise they go through the buffer, scaled to the screen size.
            if(480 == MainActivity.screenWidth && 800 == MainActivity.screenHeight && !shaking) {
               this.drawScene(canvas, this.state);
            } else if(!shaking) {
               // render at 480x800 and scale to the screen
               this.drawScene(this.bufferCanvas, this.state);
               canvas.drawBitmap(this.bufferBitmap, null, new Rect(0, 0, MainActivity.screenWidth, MainActivity.screenHeight), paint);
            } else {
               // During shake, the buffer is shifted by -8, 0 and +8 screen pixels on successive
               // frames. On a 720x1280 screen, shakePhase 0 draws into Rect(-8, 0, 712, 1280),
               // which keeps the image width while moving it left.
               int shift = 0;
               if(this.shakePhase == 0) {
                  shift = -8;
               } else if(this.shakePhase == 2) {
                  shift = 8;
               }

               ++this.shakePhase;
               if(this.shakePhase >= 3) {
                  this.shakePhase = 0;
               }

               this.drawScene(this.bufferCanvas, this.state);
               canvas.drawBitmap(this.bufferBitmap, null, new Rect(shift, 0, MainActivity.screenWidth + shift, MainActivity.screenHeight), paint);
            }

            } finally {
            // Posting in finally releases the surface even when drawing throws.
            this.holder.unlockCanvasAndPost(canvas);
            }
            // A tick that took 20 ms sleeps 35 ms, so the loop runs at about 18 frames per second
            // at most; slower ticks do not sleep.
            long frameEnd = System.currentTimeMillis();
            // keep each frame at least 55 ms long
            if(frameEnd - frameStart < 55L) {
               Thread.sleep(55L - (frameEnd - frameStart));
            }
         } catch (Exception e) {
            // An exception in any tick, including one from a surface that is not ready, is
            // printed, and the loop pauses one second before trying again. State changes made
            // earlier in the failed tick stay in place.
            e.printStackTrace();

            try {
               Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }
         }
      }

   }
}
