/*
 * Runs a xiangqi (Chinese chess) game screen on a SurfaceView, with board, pieces, stopwatches,
 * buttons and a quit dialog. Layout sprites come from a CSV asset and are keyed by EGameLayout
 * names in gameSpriteMap, and a 10x9 grid of cell sprites gives the on-screen position of each
 * board point. Board state lives in HaiLoadUtil; after every change it is copied into ucpcSquares,
 * which drawing and touch handling read. A touch selects a piece or plays a move, then may run the
 * computer reply at once. Each move is pushed on a stack so two moves can be undone together, and
 * a one-second Timer advances the side clocks and redraws.
 */
package dy.android.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import cn.yueyue.chinamobile.ChinaMobileInterface;

import com.qz.game01.R;

import df.util.Util;
import df.util.android.ImageUtil;
import df.util.android.LogUtil;
import df.util.engine.layout.LayoutCsvLine;
import df.util.type.CsvMatrix;
import df.util.type.StringUtil;

import dz.util.enjoysrc.xiangqi.EnjoyitXiangqiPro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏View。
 * 
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Tag used for every LogUtil call in this class.
	 */
	private static final String TAG = Util.toTAG(GameView.class);
	
	/** 棋子图片集合 */
	Bitmap[][] chessBitmap;
	/**
	 * Host activity, cast from the constructor's context, so this view only works inside a
	 * GameActivity; used for sounds, sound settings, toasts and finish().
	 */
	GameActivity mainActivity;
	/** 背景、棋盘、计时、按钮等布局 */
	private Map<String, GameSprite> gameSpriteMap = new HashMap<String, GameSprite>();
	/**
	 * Names of layout entries; name() is the key into gameSpriteMap, so each constant that is
	 * looked up must match a texture name in the CSV or an override in initBitmap.
	 */
	enum EGameLayout {
		game_quit_dialog,//退出框
		game_quit_yes,	//退出
		game_quit_no,	//继续
		game_qi_right_bottom, 	//棋子位置
		game_qi_left_top,//棋子位置
		game_selected_current, //当前选中的棋子
		game_selected_last, //上一个选中的棋子
		game_title_level_5, //标题
		game_title_level_4, //标题
		game_title_level_3, //标题
		game_title_level_2, //标题
		game_title_level_1, //标题
		game_end_fail, 	//成功失败的图片
		game_end_winner,	 //成功胜利的图片
		game_black_time_bar, 	//黑方的计时
		game_red_time_bar, 	//红方的计时
		game_btn_xinju, //新局bt
		game_btn_huiqi, //悔棋bt
		game_button_back,//退出bt
		game_sound_on, //声音关图标
		game_sound_off,//声音开图标
		game_chess_board, //棋盘背景
		game_bg_1,
		game_bg_2,
		game_bg_3,
		game_bg_4,
		game_bg_5,
	};
	/** 黑方计时时间（单位为秒）。 */
	private long blackStopwatchSeconds = 0;
	/** 红方计时时间（单位为秒）。 */
	private long redStopwatchSeconds = 0;
	/**
	 * Clock timer; initTimer cancels and replaces it, so at most one timer ticks at a time.
	 */
	private Timer mTimer = null;
	/**
	 * Cell sprites for the 10 rows by 9 columns of board points, keyed by
	 * getQipanRowColumnKey(row, col).
	 */
	private Map<String, GameSprite> qipanRowColumnMap = new HashMap<String, GameSprite>();
	
	//　此ucpcSquares为经过初始化之后的数组，各参与判断的类中均调用此数组（两边电脑及发子棋子等）
	int[] ucpcSquares=new int[256];
	/**
	 * Moves played, each with the piece it captured, so huiqi can undo them in reverse order.
	 */
	Stack<StackplayChess> stack = new Stack<StackplayChess>();
	//'panduan'cmf=true,'还没有进行执行计算机走法那段'
	//cmf=false,"已经进行过执行计算机走法那端"(例:走过子之后，按下空白处)
	boolean cMfleg=true;
	/**
	 * Order matters: the engine must start before initArrays copies its board, and initBitmap must
	 * fill gameSpriteMap before initNewGame, which reads sprites from it and would throw on a
	 * missing entry.
	 */
	public GameView(Context context) {
		super(context);
		mainActivity=(GameActivity) context;
		getHolder().addCallback(this);
		ViewConstant.isStart=false;
		HaiLoadUtil.Startup();
		initArrays();
		initBitmap();// 动态布局位置初始化
		HaiLoadUtil.sdPlayer=0;
		initTimer();
		initNewGame();
		ChinaMobileInterface.setGameView(this);
	}
	/** 按钮点击事件处理。 */
	private boolean btnFunction(GameView.EGameLayout layout) {
		/* "点击"处理 */
		boolean touchLayoutFlag = true;
		// While the quit dialog is visible only its two buttons act; any other button returns
		// false so the caller keeps searching.
		if(isShowExitDialog()){
			if (layout == EGameLayout.game_quit_yes) {
				/* "关闭对话框                              "提示 */
				exitToMenu(this.mainActivity);
				hidExitDialog();
				
			} else if (layout == EGameLayout.game_quit_no) {
				/* "取消                              "退出 */
				hidExitDialog();
			}else{
				touchLayoutFlag=false;
				Log.v("huiqifalse", "huiqifalse");
			}
		}else{
		// Undo needs more than one stored move because huiqi pops two entries. This method does
		// not undo by itself; it only calls UseItem.
		if (layout == EGameLayout.game_btn_huiqi) {
			/* "悔棋" */
			Log.v("huiqi", "huiqi");
			if (!stack.empty() && stack.size()>1) {
				ChinaMobileInterface.UseItem();
			}else{
				touchLayoutFlag=false;
				Log.v("huiqifalse", "huiqifalse");
			}
		}else if (layout == EGameLayout.game_btn_xinju) {
			/* "新局" */
			initNewGame();
		} else if (layout == EGameLayout.game_button_back) {
                /* "显示退出对话框" */
            	LogUtil.v(TAG, new Object[]{"haitag back", isShowExitDialog()});
                // Opening the dialog also pauses the clocks and the computer reply through
                // threadFlag.
                showExitDialog();
			} else if (layout == EGameLayout.game_sound_on || layout == EGameLayout.game_sound_off) {
			/* "切换(开启/关闭)声音" */
				boolean flag = EnjoyitXiangqiPro.getSoundFlag(mainActivity);
				// Flips the stored sound setting, then refreshes which of the two sound icons
				// shows.
				EnjoyitXiangqiPro.setSoundFlag(mainActivity, !flag);
				updateMusicStatus();
		}  
		else {
			touchLayoutFlag=false;
			Log.v("huiqifalse", "huiqifalse");
		}
		}
		 Log.v("huiqitrue", "huiqitrue");
		// True only when a button was handled; onTouchEvent stops checking further buttons on
		// true.
		return touchLayoutFlag;
	}
	/**
	 * Copies all 256 squares of the engine board into this view's array; call it after any engine
	 * change, or drawing and touch tests will show the old position.
	 */
	public void initArrays() {		
		for(int i=0;i<256;i++){
			this.ucpcSquares[i]=HaiLoadUtil.ucpcSquares[i];			
		}
	}
	/**
	 * 更新音乐开关状态。
	 */
	public void updateMusicStatus() {
		// Makes exactly one of the two sound icons visible, matching the stored setting.
		boolean flag = EnjoyitXiangqiPro.getSoundFlag(mainActivity);
		/* 声音开启 */
		this.gameSpriteMap.get(EGameLayout.game_sound_on.name()).setVisible(flag);
		/* 声音关闭 */
		this.gameSpriteMap.get(EGameLayout.game_sound_off.name()).setVisible(!flag);
	}

	/**
	 * 初始化新牌局。
	 */
	public void initNewGame() {
		/* 重置各布局为"可见" */
		for (GameSprite elem : this.gameSpriteMap.values()) {
			// Makes every sprite visible first; the lines below hide the ones that must not show
			// at the start of a game.
			elem.setVisible(true);
		}
		// Also sets threadFlag back to true, so the clocks run again.
		hidExitDialog();
		updateMusicStatus();
		/* 隐藏"各布局" */
		this.gameSpriteMap.get(EGameLayout.game_qi_left_top.name()).setVisible(false);
		this.gameSpriteMap.get(EGameLayout.game_qi_right_bottom.name()).setVisible(false);
		this.gameSpriteMap.get(EGameLayout.game_end_winner.name()).setVisible(false);
		this.gameSpriteMap.get(EGameLayout.game_end_fail.name()).setVisible(false);
		this.gameSpriteMap.get(EGameLayout.game_btn_huiqi.name()).setVisible(true);
		ViewConstant.isStart=true;
		// Clearing the stack along with restarting the engine keeps undo from reaching into the
		// previous game.
		stack.clear();
		HaiLoadUtil.Startup();
		initArrays();
		HaiLoadUtil.sdPlayer=0;
		// Restarting the timer also resets both clocks to zero.
		initTimer();
		
	}
	/**
	 * 更新红方胜利状态。
	 * @param flag true为"红方胜利"，false为"黑方胜利"。
	 */
	public void setRedWinner(boolean flag) {
		// Showing either end image makes isGameOver true, which stops the clocks and blocks board
		// taps; undo is hidden for a finished game.
		this.gameSpriteMap.get(EGameLayout.game_end_winner.name()).setVisible(flag);
		this.gameSpriteMap.get(EGameLayout.game_end_fail.name()).setVisible(!flag);
		this.gameSpriteMap.get(EGameLayout.game_btn_huiqi.name()).setVisible(false);
	}
	/**
	 * 初始化计时器。
	 */
	public void initTimer() {
		// A Timer cannot be rescheduled after cancel, so the old one is dropped and a fresh one
		// made.
		if (this.mTimer != null) {
			/* 关闭计时器 */
			this.mTimer.cancel();
			this.mTimer = null;
		}
		this.mTimer = new Timer();
		// Runs on the timer thread every 1000 ms after a first 1000 ms delay, and draws from that
		// thread through onDrawcanvas.
		this.mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				/* 计时器每隔1000毫秒一调 */
				if (!isGameOver() && threadFlag) {
					// playChessflag is true only while the computer searches, so that time goes to
					// the black clock; all other time goes to red.
					if(playChessflag){//判断哪边在下棋
					GameView.this.blackStopwatchSeconds++;
					}else{
					GameView.this.redStopwatchSeconds++;
					}
					onDrawcanvas();
				}
			}
		}, 1000, 1000);
		// Set after scheduling; the first tick comes one second later, so no tick is lost to this
		// reset.
		this.blackStopwatchSeconds = 0;
		this.redStopwatchSeconds = 0;
	}
	/**
	 * 获取布局CSV中描述布局信息的参数对象。
	 * @return 返回CsvLine对象集合。
	 */
	public List<LayoutCsvLine> getCsvLineList() {
		// Reads the layout CSV from assets; each line carries a group path, a texture name, a
		// position and a z-index.
		CsvMatrix<LayoutCsvLine> cm = new CsvMatrix<LayoutCsvLine>(LayoutCsvLine.class);
		cm.loadFromAssetsFile(EnjoyitXiangqiPro.CSV_ENJOYIT_BG);
		return cm.getCsvLineList();
	}
	/**
	 * 根据资源名从EGameLayout.values()中查找，返回EGameLayout.name()所对应的字符串。
	 * @param key 原始资源名。
	 * @return 返回EGameLayout.name()所对应的字符串。
	 */
	public String getSpriteKey(String key) {
		String ret = key;
		for (EGameLayout elem : EGameLayout.values()) {
			// Matches a texture with a .png or .jpg suffix, e.g. "game_bg_1.png" gives
			// "game_bg_1"; a name with no match is returned unchanged and stays usable as a map
			// key.
			if (StringUtil.equals(key, elem.name() + ".png") || StringUtil.equals(key, elem.name() + ".jpg")) {
				ret = elem.name();
				break;
			}
		}
		return ret;
	}
	/**
	 * Board row (0 to 9) and column (0 to 8) of the last touch that hit a cell; they keep their
	 * old values when a touch hits no cell.
	 */
	int bzrow,bzcol;
	/**
	 * 初始化所有图片。
	 */
	public void initBitmap() {
		// Pieces are drawn at 90 percent of the layout zoom, so each fits inside a grid cell.
		float pieceZoom = ViewConstant.Zoom*0.9f;
		/* 加载棋子图片 */
		this.chessBitmap = new Bitmap[][] { 
			new Bitmap[] { 
				ViewConstant
						.scaleToFit(BitmapFactory.decodeResource(getResources(),
								R.drawable.gc_icon_extend),pieceZoom), 
				ViewConstant
				.scaleToFit(BitmapFactory.decodeResource(getResources(),
						R.drawable.gc_gamepad_y),pieceZoom), 
				ViewConstant
				.scaleToFit(BitmapFactory.decodeResource(getResources(),
						R.drawable.gc_gamepad_zoom_in),pieceZoom), 
				ViewConstant
				.scaleToFit(BitmapFactory.decodeResource(getResources(),
						R.drawable.gc_icon_shrink),pieceZoom), 
				ViewConstant
				.scaleToFit(BitmapFactory.decodeResource(getResources(),
						R.drawable.gc_leaderboard_contacts_icon),pieceZoom),
				ViewConstant
				.scaleToFit(BitmapFactory.decodeResource(getResources(),
						R.drawable.gc_gamepad_zoom_out),pieceZoom),
				ViewConstant
				.scaleToFit(BitmapFactory.decodeResource(getResources(),
						R.drawable.gc_leaderboard_btn_selector),pieceZoom), 
				},
			new Bitmap[] { 
					ViewConstant
							.scaleToFit(BitmapFactory.decodeResource(getResources(),
									R.drawable.gc_animation_cmcc),pieceZoom), 
					ViewConstant
							.scaleToFit(BitmapFactory.decodeResource(getResources(),
									R.drawable.g_logo_cmcc),pieceZoom),
					ViewConstant
							.scaleToFit(BitmapFactory.decodeResource(getResources(),
									R.drawable.gc_anim_title),pieceZoom),
					ViewConstant
							.scaleToFit(BitmapFactory.decodeResource(getResources(),
									R.drawable.gc_animation_game),pieceZoom),
					ViewConstant
							.scaleToFit(BitmapFactory.decodeResource(getResources(),
									R.drawable.gc_arrow_little),pieceZoom),
					ViewConstant
							.scaleToFit(BitmapFactory.decodeResource(getResources(),
									R.drawable.gc_animation_and),pieceZoom),
					ViewConstant
							.scaleToFit(BitmapFactory.decodeResource(getResources(),
									R.drawable.gc_arrow_big),pieceZoom),
					
					}, 
				};
		// Row 0 and row 1 of chessBitmap hold the two sides, with seven piece images each;
		// onDrawChessBoard picks the row by value/16 and the column by value%8.
		String imagePathName;
		Bitmap bitmap;
		GameSprite gameSprite;
		String key;
		// Only lines in the game group and the quit group are loaded; other groups in the shared
		// CSV are skipped.
		for (LayoutCsvLine line : getCsvLineList()) {
			if (!StringUtil.equals(line.groupPath, "/game/")
					&& !StringUtil.equals(line.groupPath, "/game/quit/")) {
				continue;
			}
			key = line.texture;
			imagePathName = ImageUtil.toImageFilePathFromLayoutTexture(key);
			bitmap = EnjoyitXiangqiPro.getBitmapFromAssets(getResources().getAssets(), imagePathName);
			gameSprite = new GameSprite(bitmap, line.leftX , line.topY,  line.zIndex);
			
			// In the game group, game_button_back.png becomes the back button; in the quit group
			// the same texture is remapped below to the dialog's cancel button, so both keys
			// exist.
			key = this.getSpriteKey(key);
			//退出框特殊key
			if (StringUtil.equals(line.groupPath, "/game/quit/")) {
				if (StringUtil.equals(line.texture, "game_dialog_quit.png")) {
					key = EGameLayout.game_quit_dialog.name();
				} else if (StringUtil.equals(line.texture, "game_button_yes.png")) {
					key = EGameLayout.game_quit_yes.name();
				} else if (StringUtil.equals(line.texture, "game_button_back.png")) {
					key = EGameLayout.game_quit_no.name();
				}
			}
			// A later line with the same key replaces the earlier sprite.
			this.gameSpriteMap.put(key, gameSprite);

		}
		
		// Both corner sprites must be in the CSV; a missing one gives a null here and initBitmap
		// fails.
		GameSprite qiZiLeftTop = this.gameSpriteMap.get(EGameLayout.game_qi_left_top.name());
		GameSprite qiZiRightBottom = this.gameSpriteMap.get(EGameLayout.game_qi_right_bottom.name());
		GameSprite cellSprite;
		float xx,yy;
		for(int i =0 ; i < 10; i ++){
			for(int j =0 ; j < 9; j ++){
				// The horizontal distance between the corners is split into 8 column steps and the
				// vertical distance into 9 row steps. Example: corners at x 20 and 420 give a
				// 50-pixel step, so column 3 sits at x 170.
				xx = qiZiLeftTop.getLeft() + (qiZiRightBottom.getLeft() - qiZiLeftTop.getLeft()) /8f* j;
				yy = qiZiLeftTop.getTop() + (qiZiRightBottom.getTop() - qiZiLeftTop.getTop()) /9f*i ;
				// Cells reuse the corner bitmap so each has the same size as a piece target for
				// hit tests and marker centring.
				cellSprite = new GameSprite(qiZiLeftTop.getSrcBitmap() , xx , yy , 0);
				qipanRowColumnMap.put(getQipanRowColumnKey(i ,j), cellSprite);
			}
		}
		LogUtil.v(TAG, new Object[]{"haitag init hid ", isShowExitDialog()});
	}
	/**
	 * Joins the digits, e.g. row 9 and column 0 give "90"; single-digit rows and columns keep keys
	 * unique, while negative values such as -3 give keys with no entry.
	 */
	private String getQipanRowColumnKey(int i, int j) {
		return String.valueOf(i)+String.valueOf(j);
	}
	
	/**
	 * 隐藏所有背景及标题，并根据当前游戏级别取得对应的背景及标题。
	 */
	private void updateBgByLevel() {
		/* 先全部隐藏 */
		this.gameSpriteMap.get(EGameLayout.game_bg_1.name()).setVisible(false);
		// Hides all five backgrounds and titles; the matching pair is then picked by difficulty
		// level, with level 1 as the default.
		this.gameSpriteMap.get(EGameLayout.game_bg_2.name()).setVisible(false);
		this.gameSpriteMap.get(EGameLayout.game_bg_3.name()).setVisible(false);
		this.gameSpriteMap.get(EGameLayout.game_bg_4.name()).setVisible(false);
		this.gameSpriteMap.get(EGameLayout.game_bg_5.name()).setVisible(false);
		this.gameSpriteMap.get(EGameLayout.game_title_level_5.name()).setVisible(false);
		this.gameSpriteMap.get(EGameLayout.game_title_level_4.name()).setVisible(false);
		this.gameSpriteMap.get(EGameLayout.game_title_level_3.name()).setVisible(false);
		this.gameSpriteMap.get(EGameLayout.game_title_level_2.name()).setVisible(false);
		this.gameSpriteMap.get(EGameLayout.game_title_level_1.name()).setVisible(false);
		
		GameSprite bg = this.gameSpriteMap.get(EGameLayout.game_bg_1.name());
		GameSprite title = this.gameSpriteMap.get(EGameLayout.game_title_level_1.name());
		switch (EnjoyitXiangqiPro.getDifficultyLevel()) {
		case level_1:
			/* "级别1" */
			bg = this.gameSpriteMap.get(EGameLayout.game_bg_1.name());
			title = this.gameSpriteMap.get(EGameLayout.game_title_level_1.name());
			break;
		case level_2:
			/* "级别2" */
			bg = this.gameSpriteMap.get(EGameLayout.game_bg_2.name());
			title = this.gameSpriteMap.get(EGameLayout.game_title_level_2.name());
			break;
		case level_3:
			/* "级别3" */
			bg = this.gameSpriteMap.get(EGameLayout.game_bg_3.name());
			title = this.gameSpriteMap.get(EGameLayout.game_title_level_3.name());
			break;
		case level_4:
			/* "级别4" */
			bg = this.gameSpriteMap.get(EGameLayout.game_bg_4.name());
			title = this.gameSpriteMap.get(EGameLayout.game_title_level_4.name());
			break;
		case level_5:
			/* "级别5" */
			bg = this.gameSpriteMap.get(EGameLayout.game_bg_5.name());
			title = this.gameSpriteMap.get(EGameLayout.game_title_level_5.name());
			break;
		default:
			break;
		}
	}
	/**
	 * 根据"GameSprite.zIndex"平面坐标系，由小到大排列"所有GameSprite"。
	 * @return 按"GameSprite.zIndex"由小到大排列所有GameSprite。
	 */
	public List<GameSprite> sortSpriteByZIndex() {
		// Copies the sprites into a list so sorting leaves the map untouched.
		List<GameSprite> ret = new ArrayList<GameSprite>();
		for (Map.Entry<String, GameSprite> elem : this.gameSpriteMap.entrySet()) {
			ret.add(elem.getValue());
		}
		// Sorts ascending, so sprites with lower zIndex are drawn first and lie underneath. Ties
		// keep the HashMap's iteration order, which is not fixed.
		Collections.sort(ret, new Comparator<GameSprite>() {
			@Override
			public int compare(GameSprite left, GameSprite right) {
				/* "升序排列" */
				return left.zIndex > right.zIndex ? 1 : (left.zIndex < right.zIndex ? -1 : 0);
			}
		});
		return ret;
	}
	/**
	 * 绘制"所有GameSprite"。
	 * @param canvas 绘制图形图像的画布。
	 */
	public void drawSprites(Canvas canvas) {
		// Draws every sprite in the map, hidden ones included; GameSprite.draw is left to decide
		// whether hidden ones paint.
		for (GameSprite elem : this.sortSpriteByZIndex()) {
			elem.draw(canvas, null);
		}
	}
	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas) */
	@Override
	public void onDraw(Canvas canvas) {
		/* 背景、棋盘、计时、按钮等布局 */
		this.drawSprites(canvas);
		/* 32颗棋子 */
		this.onDrawChessBoard(canvas);
		
		/* 退出提示 */
		this.drawExitDialog(canvas);
	}
	/**
	 * 绘制退出对话框。
	 * @param canvas 绘制图形图像的画布。
	 */
	public void drawExitDialog(Canvas canvas) {
		// Drawn once more after the board and pieces, so the dialog lies over them.
		this.gameSpriteMap.get(EGameLayout.game_quit_dialog.name()).draw(canvas, null);
		this.gameSpriteMap.get(EGameLayout.game_quit_yes.name()).draw(canvas, null);
		this.gameSpriteMap.get(EGameLayout.game_quit_no.name()).draw(canvas, null);
	}
	/**
	 * 绘制"选中的棋子的动画效果"。
	 * @param canvas 绘制图形图像的画布。
	 */
	private void drawQiziSelect(Canvas canvas) {
		// Turns a 16-wide engine index back into row and column by removing the 3-square border,
		// e.g. 195 gives row 9 and column 0. The first value, 0, gives row and column -3, which
		// has no cell, so no marker is drawn.
		GameSprite lastCell = qipanRowColumnMap.get(getQipanRowColumnKey(selectedSquare/16-3 ,  selectedSquare%16-3));//上一个选中的棋子
		GameSprite currentCell = qipanRowColumnMap.get(getQipanRowColumnKey(bzrow ,  bzcol));
		GameSprite lastMarker = this.gameSpriteMap.get(EGameLayout.game_selected_last.name());
		GameSprite currentMarker = this.gameSpriteMap.get(EGameLayout.game_selected_current.name());
		
		if (lastCell != null && lastMarker != null) {
			// Centres the marker on the cell, then moves it 2 pixels up and left; e.g. a 60-pixel
			// marker on a 50-pixel cell at x 100 lands at 100 - 5 - 2 = 93.
			float  xx = lastCell.getLeft() - ( lastMarker.getWidth() - lastCell.getWidth() )/2.0f - 2.0f  ;
			float  yy = lastCell.getTop() - ( lastMarker.getHeight() - lastCell.getHeight() )/2.0f- 2.0f  ;
			lastMarker.setPosition(xx, yy);
			lastMarker.draw(canvas, null);	
		}
		if (currentCell != null && currentMarker != null) {
		float xx1= currentCell.getLeft() - ( currentMarker.getWidth() - currentCell.getWidth() )/2.0f - 2.0f  ;
		float yy1= currentCell.getTop() - ( currentMarker.getHeight() - currentCell.getHeight() )/2.0f- 2.0f  ;
		currentMarker.setPosition(xx1, yy1);
		currentMarker.draw(canvas, null);
				}
	}
	/**
	 * 时间转为小时分钟秒数形式字符串。
	 * @param seconds 要传入的时间，单位为秒。
	 * @return 返回转换后的字符串（例：01时03分21秒）。
	 */
	private String formatStopwatch(long seconds) {
		// Returned unchanged once the count reaches 216000 seconds (60 hours), where the hour
		// field would need more than two digits.
		String ret = "60时60分60秒";
		long hour = seconds / 60 / 60;
		long minut = seconds / 60 % 60;
		long sec = seconds % 60;
		// Each field is padded to two digits; e.g. 3801 seconds gives 1 hour, 3 minutes, 21
		// seconds, shown as "01时03分21秒".
		if (seconds < 60 * 60 * 60) {
			ret = new StringBuffer("")
					.append(hour < 10 ? "0" + hour : hour).append("时")
					.append(minut < 10 ? "0" + minut : minut).append("分")
					.append(sec < 10 ? "0" + sec : sec).append("秒")
					.toString();
		}
		return ret;
	}
	/**
	 * 绘制计时。
	 * @param canvas 绘制图形图像的画布。
	 */
	private void drawStopwatch(Canvas canvas) {
		String blackTimerStr = this.formatStopwatch(this.blackStopwatchSeconds);
		String redTimerStr = this.formatStopwatch(this.redStopwatchSeconds);

		/* 背景 */
		GameSprite blackStopwatch = this.gameSpriteMap.get(EGameLayout.game_black_time_bar.name());
		GameSprite redStopwatch = this.gameSpriteMap.get(EGameLayout.game_red_time_bar.name());
		// The text is 18 pixels shorter than the bar at layout scale, leaving a margin inside the
		// bar.
		float src_text_size = redStopwatch.getHeight()-18f;
		blackStopwatch.draw(canvas, null);
		redStopwatch.draw(canvas, null);
		
		/* 字 */
		/* 黑方计时 */
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(src_text_size);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		Rect r = new Rect();
		// Text bounds are measured at layout scale; the centred position is then scaled by Zoom
		// and shifted by the screen offset, and only after that is the font size scaled.
		textPaint.getTextBounds(blackTimerStr, 0, blackTimerStr.length(), r);
		float x1 = ViewConstant.startX + ( blackStopwatch.getLeft() + (blackStopwatch.getWidth() - r.width()) / 2.0f ) *ViewConstant.Zoom;
		float y1 = ViewConstant.startY + ( blackStopwatch.getTop() + ( blackStopwatch.getHeight()  - r.height()) /2.0f + r.height()) *ViewConstant.Zoom;
		
		
		/* 红方计时 */
		Rect r1 = new Rect();
		textPaint.getTextBounds(redTimerStr, 0, redTimerStr.length(), r1);
		float x2 = ViewConstant.startX + ( redStopwatch.getLeft() + (redStopwatch.getWidth() - r1.width()) / 2.0f ) *ViewConstant.Zoom;
		float y2 = ViewConstant.startY + ( redStopwatch.getTop() + ( redStopwatch.getHeight()  - r1.height()) /2.0f + r1.height()) *ViewConstant.Zoom;
		
		textPaint.setTextSize( src_text_size * ViewConstant.Zoom );
		
		int tmpColorRed;
		int tmpColorBlack;
		// When sdPlayer is above zero the two clock colours are swapped.
		if(HaiLoadUtil.sdPlayer>0){
			tmpColorBlack =Color.RED;
			tmpColorRed =Color.BLACK;
		}else{
			tmpColorBlack =Color.BLACK;
			tmpColorRed =Color.RED;
		}
		
		textPaint.setColor(tmpColorBlack);
		canvas.drawText(blackTimerStr, x1 , y1, textPaint);
		
		textPaint.setColor(tmpColorRed);
		canvas.drawText(redTimerStr, x2 , y2, textPaint);
	}
	/**
	 * 绘制棋盘及棋子。
	 * @param canvas 绘制图形图像的画布。
	 */
	public void onDrawChessBoard(Canvas canvas) {
		//棋盘
		this.gameSpriteMap.get(EGameLayout.game_chess_board.name()).draw(canvas, null);
		//绘制选中的棋子
		this.drawQiziSelect(canvas);	
		//时间绘制
		this.drawStopwatch(canvas);
		for(int i=0;i<10;i++){
			for(int j=0;j<9;j++){
		// Board point (row i, column j) is engine index (i+3)*16+j+3; e.g. row 0 and column 0 give
		// 51. Zero means an empty point.
		if(ucpcSquares[(i+3)*16+j+3] != 0 ){//判断是否有子
			String key = getQipanRowColumnKey(i ,  j);
		canvas.drawBitmap(chessBitmap[ucpcSquares[(i+3)*16+j+3]/16][ucpcSquares[(i+3)*16+j+3]%8], qipanRowColumnMap.get(key).destLeft() , qipanRowColumnMap.get(key).destTop(), null);
		
		}
			}
		}
	}
	/**
	 * 锁定画布并绘制棋盘及棋子，然后立即解锁画布提交更新绘制结果。
	 */
	public void onDrawcanvas() {
		// Returns without drawing when the surface does not yet exist or the canvas cannot be
		// locked.
		if (holder == null || (canvas = holder.lockCanvas(null)) == null) return;
		// Synchronising on the holder keeps a draw from the timer thread and one from the UI
		// thread from running at the same moment.
		synchronized (holder) {
			onDraw(canvas);
		}	
		if (canvas != null) {
			holder.unlockCanvasAndPost(canvas);
		}
		}
	
	public  float getX(float org){
		return 0;
	}
	public  float getY(float org){
		return 0;
	}
	/**
	 * Set in surfaceCreated; until then onDrawcanvas does nothing.
	 */
	SurfaceHolder holder;
	Canvas canvas;
	/**
	 * True during the computer search; it decides which clock the timer advances.
	 */
	boolean playChessflag;
	
	public boolean isGameOver(){
		// The game counts as over only while one of the end images is visible; setRedWinner shows
		// one and initNewGame hides both.
		return this.gameSpriteMap.get(EGameLayout.game_end_winner.name()).isVisible() || this.gameSpriteMap.get(EGameLayout.game_end_fail.name()).isVisible();
		
	}
	/**
	 * 隐藏退出框。
	 */
	public void hidExitDialog() {
		this.gameSpriteMap.get(EGameLayout.game_quit_dialog.name()).setVisible(false);
		this.gameSpriteMap.get(EGameLayout.game_quit_yes.name()).setVisible(false);
		this.gameSpriteMap.get(EGameLayout.game_quit_no.name()).setVisible(false);
		// Reopens the clocks and allows a computer reply again after the dialog closes.
		threadFlag = true;
	}
	/**
	 * 显示退出对话框。
	 */
	public void showExitDialog() {
		this.gameSpriteMap.get(EGameLayout.game_quit_dialog.name()).setVisible(true);
		this.gameSpriteMap.get(EGameLayout.game_quit_yes.name()).setVisible(true);
		this.gameSpriteMap.get(EGameLayout.game_quit_no.name()).setVisible(true);
		this.threadFlag = false;
		onDrawcanvas();
	}
	/**
	 * 是否显示退出框
	 * @return true为"显示"。
	 */
	public boolean isShowExitDialog() {
		LogUtil.v(TAG, new Object[]{"haitag show yes ", this.gameSpriteMap.get(EGameLayout.game_quit_yes.name()).isVisible()});
		LogUtil.v(TAG, new Object[]{"haitag show no ", this.gameSpriteMap.get(EGameLayout.game_quit_no.name()).isVisible()});
		return this.gameSpriteMap.get(EGameLayout.game_quit_dialog.name()).isVisible();
	}
	/**
	 * 退回菜单。
	 * @param act 启动该方法的Activity。
	 */
	public void exitToMenu(Activity act) {
		// Stops the clocks and any pending tick before the activity closes.
		this.threadFlag = false;
		this.mTimer.cancel();
		act.finish();
	}
	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent) */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Buttons checked for each touch; the dialog's yes and no are in the list so they work
		// while the dialog is shown.
		EGameLayout[]  menuBtnIndexArray = {
				EGameLayout.game_btn_huiqi,
				EGameLayout.game_btn_xinju,
				EGameLayout.game_button_back,
				EGameLayout.game_sound_on,
				EGameLayout.game_sound_off,				EGameLayout.game_quit_yes,
				EGameLayout.game_quit_no,
				};
		boolean touchLayoutFlag = false;
		// cMfleg is false while the computer reply runs, so such touches only return true.
		if (cMfleg ) {

		for(int i=0;i<10;i++){
			for(int j=0;j<9;j++){
				String key = getQipanRowColumnKey(i ,  j);				
			// If cells overlap, the last one in row-major order that holds the point wins.
			if (qipanRowColumnMap.get(key).contain(event.getX() ,event.getY())){ 
			bzcol =j;
			bzrow =i;
			}}}
		// Board moves are handled on press; buttons only play a sound on press and act on release.
		if(event.getAction() == MotionEvent.ACTION_DOWN  ){
	        for (EGameLayout index : menuBtnIndexArray) {
	            if (this.gameSpriteMap.get(index.name()).onTouchEvent(event)) {
	                /* "标记开始触摸的下标"、"响起按下标准音" */
	                mainActivity.playSound(1, 0);
	                touchLayoutFlag = true;
	            }
	        }
			// Board taps count only when no button was hit, the game is not over and the dialog is
			// hidden.
			if (!touchLayoutFlag && !this.isGameOver() && !this.isShowExitDialog()) {
	    if (((bzrow+3)*16+ (bzcol+3) >= 0 && (bzrow+3)*16+(bzcol+3) <= 255 )) {  
	        if(HaiLoadUtil.sdPlayer == 0){
	        // A piece in chessBitmap row 0 (value/16 == 0) becomes the new source square. An empty
	        // point or a piece of the other side only sets pieceSelected, so the earlier source is
	        // kept and this tap becomes the destination.
	        if (ucpcSquares[(bzrow+3) * 16 +  bzcol+3] != 0 && ucpcSquares[(bzrow+3) * 16 +  bzcol+3]/ 16 == 0) {
	            mainActivity.playSound(1, 0);
	            pieceSelected = true;
	            selectedSquare = (bzrow+3) * 16 +bzcol+3;
	        } else if (ucpcSquares[(bzrow+3) * 16 + bzcol+3] == 0 || ucpcSquares[(bzrow+3) * 16 + bzcol+3]/ 16 != 0 ) {
	            pieceSelected = true;
	        }
	    }
	    }
	  
	    if (pieceSelected) {
	    	  if ((bzrow+3)*16+ (bzcol+3) >= 0 && (bzrow+3)*16+(bzcol+3) <= 255 ) { 
	    		  if (bzrow < 0 ||  bzrow > 9 ||  bzcol < 0 ||  bzcol > 8) {
	  	            pieceSelected = false;
	  	        }
	    	  }else{
	      	        pieceSelected = false;
	    	  }
	  
		            // A move packs the source square in the low 8 bits and the destination times
		            // 256. Example: source 195 and destination 179 give 195 + 179*256 = 46019. The
		            // piece on the destination is read now, before the move, so undo can put it
		            // back.
		            int sqDst = GameLoad.DST(selectedSquare + ((bzrow+3) * 16 + bzcol+3) * 256);
		            int pcDst = ucpcSquares[sqDst] ;
		            int mv = selectedSquare + ((bzrow+3) * 16 + bzcol+3) * 256;
		            
		            // With more than 12 stored moves, refuses a move that equals the one four
		            // plies back when each of the last 12 entries also equals the ones four and
		            // eight entries before it, i.e. the same four-ply cycle already ran three
		            // times.
		            if(stack.size() > 12 && mv == stack.get(stack.size()-4).mvResult && // 对手上步是否是这步
		                     stack.get(stack.size()-1).mvResult == stack.get(stack.size()-5).mvResult && 
		                     stack.get(stack.size()-5).mvResult == stack.get(stack.size()-9).mvResult &&
		                     stack.get(stack.size()-2).mvResult == stack.get(stack.size()-6).mvResult && 
		                     stack.get(stack.size()-6).mvResult == stack.get(stack.size()-10).mvResult &&
		                     stack.get(stack.size()-3).mvResult == stack.get(stack.size()-7).mvResult && 
		                     stack.get(stack.size()-3).mvResult == stack.get(stack.size()-11).mvResult && 
		                     stack.get(stack.size()-4).mvResult == stack.get(stack.size()-8).mvResult &&
		                     stack.get(stack.size()-8).mvResult == stack.get(stack.size()-12).mvResult    ) {
		                pieceSelected = false;
		                onDrawcanvas();
		                Toast.makeText(mainActivity, "重复走子，请重新选择。",Toast.LENGTH_SHORT).show();
		            }

					if (pieceSelected && HaiLoadUtil.LegalMove(mv)) {/*判断走子是否合理*/
						if (HaiLoadUtil.MakeMove(mv,0)) {
							// Copy the engine board after MakeMove so the check test, stack entry
							// and redraw see the new position.
							initArrays();
		                    if (HaiLoadUtil.Checked()) {
		                        mainActivity.playSound(3, 0);
		                    } else {
		                        mainActivity.playSound(2, 0);
		                    }
		                    // Pushed only after MakeMove succeeds, so the stack holds only moves
		                    // the engine made.
		                    huiqibushu=0;
							stack.push(new StackplayChess(mv, pcDst));
							onDrawcanvas();
							// A mate after the player's move ends the game with the win image, and
							// no computer reply is made.
							if (HaiLoadUtil.IsMate()){//游戏结束
		                    	initArrays();
								mainActivity.playSound(4, 0);
								setRedWinner(true);
							} else if (!ViewConstant.vsPlayer&&threadFlag) {
								// Pauses touch input and moves timing to the black clock; the
								// redraw first shows the player's move.
								playChessflag=true;
								cMfleg=false;
								onDrawcanvas();
								// The search runs on the touch thread, so the view stays busy
								// until the reply is found and played.
								HaiLoadUtil.SearchMain();
								int dstCaptured = GameLoad.DST(HaiLoadUtil.mvResult);
								// The captured piece is read before MakeMove so the stack entry
								// can restore it.
								int pcCaptured = ucpcSquares[dstCaptured];
								HaiLoadUtil.MakeMove(HaiLoadUtil.mvResult,0);	
								stack.push(new StackplayChess(HaiLoadUtil.mvResult,pcCaptured));
								initArrays();
								if (HaiLoadUtil.IsMate()) {
									initArrays();
									mainActivity.playSound(5, 0);
									setRedWinner(false);
								} else if (HaiLoadUtil.Checked()) {
		                            mainActivity.playSound(3, 0);
		                        } else {
		                            mainActivity.playSound(2, 0);
		                        }
								// Touch input is allowed again and timing goes back to the red
								// clock.
								cMfleg=true;
								playChessflag=false;
							}
				        }//判断是否可走
						// Clears the selection after any legal-move attempt, so the next tap must
						// choose a piece again.
						pieceSelected = false;
				      }else{
					    	  pieceSelected = false;
					      }//if (HaiLoadUtil.LegalMove(mv))				    
		    }// if (pieceSelected)
	      }
			
		}else if ( event.getAction() == MotionEvent.ACTION_UP) {
			for (EGameLayout index : menuBtnIndexArray) {
				if (this.gameSpriteMap.get(index.name()).onTouchEvent(event)) {
					// Stops at the first button btnFunction handles.
					if(btnFunction(index)){
						break;
					}
				}
			}
		}
		// Redraws after every accepted touch so selection markers and button states update.
		onDrawcanvas();
		}
		return true;
	}
	boolean pieceSelected = false;
	
	/**
	 * Undoes the last two stack entries, the computer reply and then the player move, so the
	 * caller must make sure at least two exist.
	 */
	public void huiqi(){
		huiqibushu++;
		StackplayChess tempStackplayChess1 = stack.pop();
		HaiLoadUtil.UndoMovePiece(tempStackplayChess1.mvResult,tempStackplayChess1.pcCaptured);
		StackplayChess tempStackplayChess2 = stack.pop();
		HaiLoadUtil.UndoMovePiece(tempStackplayChess2.mvResult,tempStackplayChess2.pcCaptured);
		if(!stack.empty()){
			// Points the engine's last move back at the move now on top of the stack.
			HaiLoadUtil.mvResult = stack.peek().mvResult;
		}
		initArrays();
	}
	/**
	 * selectedSquare is an engine index of the chosen source piece; huiqibushu counts undos and a
	 * new move resets it to zero.
	 */
	int selectedSquare=0,huiqibushu=0;
	/**
	 * Cleared while the surface is gone or the dialog is open; the timer skips ticks and the
	 * computer reply is not started while it is false.
	 */
	boolean threadFlag = true;
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		threadFlag = true;
		holder = surfaceHolder;
		// Draws the first frame straight away; later frames come from onDrawcanvas.
		canvas = surfaceHolder.lockCanvas(null);
		onDraw(canvas);
		if (canvas != null) {
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Stops clock ticks and drawing from the timer while there is no surface to draw on.
		threadFlag = false;
	}
}
