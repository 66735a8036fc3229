/*
 * Renders and runs a grid puzzle on OpenGL ES: a widthNum by heightNum board of diamonds, each
 * with one of three colours and three shapes, where tapping a diamond hides it and fires four
 * arrows that set off any diamond sharing its colour or shape. onSurfaceCreated sets up
 * projection, textures and the first layout. onDrawFrame then consumes the static request flags
 * set elsewhere (repeat, next, pre, goOn), advances arrows and sliding diamonds, and reports hits,
 * wins and failures through Game.mHandler. Layouts travel as space-separated data strings in
 * column-major order, read by editDataString and written by returnDataString. In test mode the
 * renderer instead builds random layouts and searches tap sequences of up to two taps depth-first,
 * saving layouts whose win count ends between 1 and maxWinNum to shared preferences.
 */
package org.callatia.ChainGemFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRenderer implements GLSurfaceView.Renderer {

	/**
	 * Static so that the static resetDataString can reach shared preferences; each new renderer
	 * overwrites it in the constructor.
	 */
	private static Context context;

	/**
	 * Vertical space reserved above the board: heightUnit divides only the remaining height among
	 * the rows, and arrows entering this margin count as off the board.
	 */
	private final float marginTop = 50;

	/**
	 * Board size in columns and rows; steps and diamondArray are sized from these when the
	 * renderer is built, and a data string must hold widthNum * heightNum tokens, 30 here.
	 */
	private static int widthNum = 5;
	private static int heightNum = 6;

	private final int YELLOW = 0, GREEN = 1, RED = 2;
	private final int TRIANGLE = 0, RECT = 1, CIRCLE = 2;
	/**
	 * Diamond draw size passed to DrawModel.draw; the vertical size is multiplied by scaleY.
	 */
	private final int SCALE = 32;

	/**
	 * Maps textureId to the shared DrawModel for that texture, filled by addTexDraw; diamonds and
	 * arrows with the same id draw through one model.
	 */
	private Map<Integer, DrawModel> textureMap = new HashMap<Integer, DrawModel>();
	private DrawModel bgDrawModel;

	private GL10 gl;

    /**
     * Request flags consumed in onDrawFrame by repeat, nextLevel and preLevel, each of which
     * clears its flag after reloading the board.
     */
    public static boolean repeat = false;
    public static boolean next = false;
    public static boolean pre = false;

	private boolean sendMessenger = true;

	// goal number
    public static int scoreNumber = 0;
    public static String dataString;
    public static int currentPack;
    public static int currentLevel;
	/**
	 * Set to the current time by resetParas each time a level is loaded or reloaded.
	 */
	public static long timeStart;

    // challenge
    public static int challengeLevel = 0;
    /**
     * Ten layouts for one challenge, filled by resetDataString; challengeLevel selects the one
     * goOn loads.
     */
    public static String[] challengeDataString = new String[10];
    /**
     * When true, the next onDrawFrame in challenge mode loads challengeDataString[challengeLevel]
     * through goOn, which then clears it.
     */
    public static boolean goOn = false;

	// click times
    public static int clickNum;

    /**
     * Index, among the visible diamonds of the current depth's snapshot, of the diamond testFrame
     * taps next.
     */
    private int testDiamondNum;

	// screen play
	private float scaleY;
	/**
	 * Size of one board cell in GL units; cell (i, j) is centred at (widthUnit * (i + 0.5),
	 * heightUnit * (j + 0.5)).
	 */
	private float widthUnit;
	private float heightUnit;

	// one entry per column
	private float[] steps = new float[widthNum];

	/**
	 * Number of frames a sliding diamond takes to reach its column; see steps.
	 */
	private int stepNum = 20;

	// data
    public static int totalScore = 0;

	// record diamonds status
	private final int INIT = 0, NORMAL = 1;
	/**
	 * Indexed [column][row] with row 0 at the bottom, since the projection puts y = 0 at the
	 * bottom of the screen.
	 */
	private Diamond[][] diamondArray = new Diamond[widthNum][heightNum];

	// arrows currently moving on the board
	private Vector<Arrow> arrowArrayVector = new Vector<Arrow>();

	/**
	 * Arrows to drop at the end of drawFrame; removal is deferred so the index loop over
	 * arrowArrayVector is not disturbed while it runs.
	 */
	private Vector<Arrow> removeArrowVector = new Vector<Arrow>();

	/**
	 * Distance an arrow moves per frame and the hit tolerance around a diamond centre; testInit
	 * raises it to 25 so test chains resolve in fewer frames.
	 */
	private float arrowStep = 6;

	// count for score
	private int num1 = 4, chainHits = 0;

    // variable for test
    private boolean testMode = false;
    private Vector<Diamond> diamondsVectorTest = new Vector<Diamond>();
    /**
     * One board snapshot per search depth: entry d is the board as it was before the tap at depth
     * d.
     */
    private Vector<Diamond[][]> diamondsArrayBackUpVector = new Vector<Diamond[][]>();
    /**
     * Parallel to diamondsArrayBackUpVector: entry d is the index, in the column-major list of
     * visible diamonds of snapshot d, of the diamond tapped at depth d.
     */
    private Vector<Integer> diamondsVectorTestIndex = new Vector<Integer>();
    /**
     * Current search depth, -1 before the first snapshot is taken.
     */
    public int deepNum = -1;
    /**
     * Winning sequences counted for the current layout; above maxWinNum the layout is dropped, and
     * between 1 and maxWinNum it is saved when the search ends.
     */
    public int winNum = 0;
    private boolean testStop = false;
    /**
     * One entry per winning tap sequence found for the current layout, written out by
     * saveDataString.
     */
    private Vector<TestWayInfo> testWayInfoVector =  new Vector<TestWayInfo>();
    private Vector<String> coordsStrings = new Vector<String>();
    private String coordsList = "";
    private float difficulty = 1;
    private String testDataString;
    /**
     * Deepest index the search reaches, so sequences are at most maxDeep + 1 = 2 taps long.
     */
    private int maxDeep = 1;
    public int levelCount = 0;
    /**
     * Layouts saved before the search stops generating more.
     */
    private int maxLevelCount = 500;
    private int maxWinNum = 8;
    /**
     * Board coordinates of the depth-0 tap of the path being tried; compared with tempX and tempY
     * so a win below depth 0 counts once per first tap.
     */
    public int deepTopX;
    public int deepTopY;
    private int tempX = -1;
    private int tempY = -1;

	private SharedPreferences dataPreferences;
	private SharedPreferences.Editor editor;


	public MyRenderer(Context context) {
		MyRenderer.context = context;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Texture colour replaces the fragment colour outright, so quads show their bitmaps
		// unmodified.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

        // The search step runs before drawing, so the tap it makes starts its arrows moving in
        // this same frame.
        if ( testMode ) {
            testFrame();
        }

		// Each handler does nothing while its flag is clear; if several flags are set in one frame
		// they run in this order, each reloading the board.
		repeat();
		nextLevel();
		preLevel();
        if ( Game.challengeMode ) {
            goOn();
        }

		drawFrame();

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Stored before init because makeDrawModel loads textures through this field.
		this.gl = gl;
		// Orthographic projection in board units with y = 0 at the bottom, so positions within
		// MyGLSurfaceView.width by height map straight to the screen.
		GLU.gluOrtho2D(gl, 0.0f, MyGLSurfaceView.width, 0.0f, MyGLSurfaceView.height);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_REPEAT);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_REPEAT);

		init();

        if ( testMode ) {
            testInit();
        }
	}

	/**
	 * onDrawFrame use
	 */
	private void drawFrame() {

		// draw background
		bgDrawModel.draw(gl, 240, 360, 0, 0, 240, 360);

		// move arrows
		for (int i = 0; i < arrowArrayVector.size(); i++) {
			// The loop re-reads size(), so arrows appended by createArrows during a hit are moved
			// and tested later in this same pass.
			Arrow tempArrow = arrowArrayVector.get(i);
			tempArrow.moveOneStep();
			tempArrow.drawModel.draw(gl, tempArrow.position.getX(),
					tempArrow.position.getY(), 0, tempArrow.angle, 15,
					15 * scaleY);

            // Cell under the arrow; positions below 0 floor to -1 and those in the top margin
            // reach heightNum, so both count as off the board.
            int x = (int) Math.floor(tempArrow.position.getX() / widthUnit);
            int y = (int) Math.floor(tempArrow.position.getY() / heightUnit);

            // remove arrows that left the board
            if ( x < 0 || x >= widthNum || y < 0 || y >= heightNum ) {
                removeArrowVector.add(tempArrow);
                continue;
            }

			// A new arrow starts on the diamond that launched it, which is already hidden, so it
			// cannot hit its own source.
			if (diamondArray[x][y].visible) {

				float disX = Math.abs(tempArrow.position.getX()
						- diamondArray[x][y].Position.getX());

				float disY = Math.abs(tempArrow.position.getY()
						- diamondArray[x][y].Position.getY());

				// The window spans arrowStep on each side of the centre, twice the per-frame move,
				// so an arrow crossing a cell cannot skip past it. For example, with arrowStep 6
				// an arrow 4 units short of a centre gives disX 4 and is taken.
				if (disX <= arrowStep && disY <= arrowStep) {

					// A match on colour or shape sets the diamond off; a mismatch only sends
					// NOACTION, and the arrow is dropped either way.
					if (compareDiamondAndArrow(diamondArray[x][y], tempArrow)) {

						// chainHits counts hits in the current chain. Hits 1-8 raise it to 8. Hit 9
						// gives the bonus and restarts the count at 1, so bonuses fall on hits 9,
						// 17, 25 and so on.
						if (chainHits >= 8) {
							// long chains give an extra click in challenge mode
                            if (Game.challengeMode) {
                                clickNum++;

                                Game.mHandler.sendEmptyMessageDelayed(Game.UPDATEUI, 0);
                            }

							chainHits = 0; // reset chainHits
							scoreNumber++;
						}

						chainHits++;

						Game.mHandler.sendEmptyMessageDelayed(Game.ACTION, 0);

						createArrows(diamondArray[x][y]);
						diamondArray[x][y].visible = false;
					} else {

						Game.mHandler.sendEmptyMessageDelayed(Game.NOACTION, 0);
					}

					removeArrowVector.add(tempArrow);
				}
			}
		}

		// With no arrows left the chain has ended, so the next tap starts a fresh count.
		if ( arrowArrayVector.size() == 0 ) {
			// reset chainHits
			chainHits = 0;
		}

		// remove hitted arrows in the puzzles
		for (int i = 0; i < removeArrowVector.size(); i++) {
			// Arrow does not override equals, so this removes each queued arrow by identity.
			arrowArrayVector.remove(removeArrowVector.get(i));
		}
		removeArrowVector.removeAllElements();


		// move diamonds
		for (int i = 0; i < widthNum; i++) {
			for (int j = 0; j < heightNum; j++) {
				if (diamondArray[i][j].visible == true) {
					// moving diamonds
					if (diamondArray[i][j].status == INIT) {

						// Diamonds loaded by editDataString start at x = 0 with status INIT and
						// slide right by steps[i] per frame; within one step of the cell centre
						// they snap to it and become NORMAL, which also makes them tappable.
						float distance = widthUnit / 2 + i * widthUnit
								- diamondArray[i][j].Position.getX();
						if (Math.abs(distance) < steps[i]) {
							diamondArray[i][j].status = NORMAL;
							diamondArray[i][j].Position.setXY(widthUnit / 2 + i
									* widthUnit,
									diamondArray[i][j].Position.getY());
						} else {
							diamondArray[i][j].Position.setXY(diamondArray[i][j].Position.getX()
									+ steps[i],diamondArray[i][j].Position.getY());
						}
					}
					// Visible diamonds are drawn whether still sliding or settled.
					diamondArray[i][j].drawModel.draw(gl,
							diamondArray[i][j].Position.getX(),
							diamondArray[i][j].Position.getY(), 0, 0, SCALE,scaleY * SCALE);
				}
			}
		}

		/*** judge status ***/
		if ( !testMode ) {
            // The outcome is judged only after every arrow has landed or left the board.
            // sendMessenger makes each outcome message go out once until resetParas or
            // resetChallengeParas rearms it.
            if (arrowArrayVector.size() != 0) {
                // Returning here skips the judgement while any chain is still running.
                return;
            }

            // A win is checked first: clearing the board with the last click still wins, since
            // clickNum is then 0 and passes clickNum >= 0.
            if (visibleNum(diamondArray) == 0 && clickNum >= 0) {
                if (sendMessenger) {
                    Game.mHandler.sendEmptyMessageDelayed(Game.WIN, 0);
                    sendMessenger = false;
                }
            } else if (clickNum == 0 && visibleNum(diamondArray) > 0
                    && sendMessenger) {
                Game.mHandler.sendEmptyMessageDelayed(Game.FAILED, 0);
                sendMessenger = false;
            }
        }
	}

	/**
	 * onSurfaceCreate use
	 */
	private void init() {
		// Textures load first because createDiamonds and editDataString look up draw models in
		// textureMap.
		addTexDraw();

		// Equals 1.05 when screenWidth:screenHeight is 480:720; for example a 480 by 800 screen
		// gives 0.9 * 1.05 = 0.945.
		scaleY = (float) (MyGLSurfaceView.screenWidth * 720) / (float) (MyGLSurfaceView.screenHeight * 480) * (1.05f);
		widthUnit = MyGLSurfaceView.width / widthNum;
		heightUnit = (MyGLSurfaceView.height - marginTop) / heightNum;

		// The background's vertical texture coordinate follows screenHeight * 480 / screenWidth /
		// 1024, so the sampled height tracks the screen's aspect ratio.
		bgDrawModel = makeDrawModel(R.drawable.background);
		bgDrawModel.setTextureCoord(new float[]{0, MyGLSurfaceView.screenHeight * 480
						/ MyGLSurfaceView.screenWidth / 1024f, 0.9375f,
						MyGLSurfaceView.screenHeight * 480 / MyGLSurfaceView.screenWidth / 1024f,
						0.9375f, 0, 0, 0});

		// Each column's step is 1/stepNum of its travel from x = 0 to its centre, so every column
		// finishes sliding in the same 20 frames. For example, with widthUnit 48 column 2 travels
		// 120 and moves 6 per frame.
		for (int i = 0; i < steps.length; i++) {
			steps[i] = (widthUnit / 2 + widthUnit * i) / stepNum;
		}

        // Test mode only opens its output preferences here; testInit, called after init from
        // onSurfaceCreated, builds the first layout.
        if ( testMode ) {
            dataPreferences = MyGLSurfaceView.context.getSharedPreferences("testData", Context.MODE_PRIVATE);
            return;
        }

        // Challenge mode starts with 3 clicks, picks ten fresh layouts and sets goOn so the first
        // onDrawFrame loads layout challengeLevel.
        if ( Game.challengeMode ) {
			clickNum = 3;
			totalScore=0;

            resetDataString();
            resetChallengeParas();
            goOn = true;
            return;
        }

        // set default parameters of game
        resetParas();
        // Normal play loads the level named by currentLevel, which must already be set.
        editDataString(LevelList.dataStrings[currentLevel]);
	}

    /**
	 * set challenge parameters ( score, game state and so on )
	 */
    public void goOn() {

        // The layout loads only while goOn is set; clickNum and challengeLevel are left untouched,
        // so remaining clicks carry over between challenge layouts.
        if ( goOn ) {
            resetChallengeParas();
            editDataString(challengeDataString[challengeLevel]);
        }

        goOn = false;
	}

    /**
     * reset data string for challenge
     */
    public static void resetDataString() {
        // packNum runs from 1 to packTotalNum - 1: with packTotalNum 5, Math.random() * 4 floors
        // to 0..3 and the + 1 gives 1..4. The pack's stored string must exist and split on ';'
        // into at least 100 entries, since indices go up to 99.
        Vector<Integer> indexVector = new Vector<Integer>();

        // randomly get the index of this pack
        int packNum = (int) ( Math.random() * (Welcome.packTotalNum - 1) ) + 1;
        SharedPreferences dataPreferences = context.getSharedPreferences( Welcome.pack + String.valueOf( packNum ), Context.MODE_PRIVATE );
        String[] packStrings = dataPreferences.getString( Welcome.dataStringName, null).split(";");

        int tempIndex;

        // Ten distinct indices in 0..99 are drawn, retrying any value find reports as already
        // taken.
        for ( int i = 0; i < 10; i++ ) {

            do
                tempIndex = (int) ( Math.random() * 100 );
            while ( find(tempIndex, indexVector) );
            indexVector.add( tempIndex );
            challengeDataString[i] = packStrings[tempIndex];
        }
    }

    /**
     * find whether the same value in a vector
     * @param num
     * @param numVector
     * @return
     */
    private static boolean find(int num, Vector<Integer> numVector) {
        // Linear scan comparing with ==, which unboxes each Integer; stops at the first match.
        boolean found = false;

        for ( int i = 0; i < numVector.size(); i++) {
            if ( num == numVector.get(i) ) {
                found = true;
                break;
            }
        }

        return found;
    }

	/**
	 * intercept touch event
	 */
	public boolean touchEvent(int eventCode, float x, float y) {

		// Only the initial press acts; other actions fall through to return false.
		if (eventCode == MotionEvent.ACTION_DOWN) {

			// Converts screen pixels to board units by scaling each axis by the ratio of GL size
			// to screen size.
			float _x = MyGLSurfaceView.width * x / MyGLSurfaceView.screenWidth;
			float _y = MyGLSurfaceView.height * y / MyGLSurfaceView.screenHeight;

			int CoordX = (int) Math.floor(_x / widthUnit);
			int CoordY = (int) Math.floor(_y / heightUnit);

			// Touches outside the grid, including the top margin, are ignored.
			if (CoordX < 0 || CoordX >= widthNum || CoordY < 0
					|| CoordY >= heightNum) {
				return false;
			}

            /***** click event *****/
            if ( !testMode ) {
                // A tap spends one click only on a visible diamond and only while clicks remain;
                // test mode ignores touches because testFrame makes its own taps.
                if (diamondArray[CoordX][CoordY].visible && clickNum > 0) {
                    // subtract clicknum when click the diamond
                    clickNum -= 1;

                    Game.mHandler.sendEmptyMessageDelayed(Game.UPDATEUI, 0);
                    diamondChainReaction(diamondArray[CoordX][CoordY]);
                }
            }

		}
		// The event is never reported as consumed.
		return false;
	}


	/************************
	 * separator
	 * 
	 * designer defined method
	 * 
	 ************************/

	/**
	 * when a diamond disappears, build this arrow
	 * 
	 * @param diamond
	 */
	private void createArrows(Diamond diamond) {

		// Four arrows leave the diamond centre, one per axis direction; y grows upward, so the
		// arrow with negative stepY heads down the screen.
		Vector<Arrow> arrowVector = new Vector<Arrow>();

		Arrow arrowRight = new Arrow(diamond);

		arrowRight.stepX = arrowStep;
		arrowRight.stepY = 0;
		arrowVector.add(arrowRight);

		Arrow arrowDown = new Arrow(diamond);

		arrowDown.stepX = 0;
		arrowDown.stepY = -arrowStep;
		arrowVector.add(arrowDown);

		Arrow arrowLeft = new Arrow(diamond);

		arrowLeft.stepX = -arrowStep;
		arrowLeft.stepY = 0;
		arrowVector.add(arrowLeft);

		Arrow arrowTop = new Arrow(diamond);

		arrowTop.stepX = 0;
		arrowTop.stepY = arrowStep;
		arrowVector.add(arrowTop);

		for (int i = 0; i < arrowVector.size(); i++) {
			arrowArrayVector.add(arrowVector.get(i));
		}

		diamond.visible = false;
	}


	/**
	 * compare diamond and puzzles
	 * 
	 * @param diamond
	 * @param arrow
	 * @return
	 */
	private boolean compareDiamondAndArrow(Diamond diamond, Arrow arrow) {
		// Two pieces react when they share a colour or a shape; for example a yellow circle (6)
		// sets off a yellow triangle (0) or a red circle (8) but not a green rectangle (4).
		return diamond.color == arrow.color ? true
				: diamond.shape == arrow.shape ? true : false;
	}

	private void addTexDraw() {

		// Map key = shape * 3 + colour, the same scheme setAttrsByTextureId decodes. For example,
		// 5 = RECT (1) * 3 + RED (2).
		textureMap.put(0, makeDrawModel(R.drawable.t_yellow));
		textureMap.put(1, makeDrawModel(R.drawable.t_green));
		textureMap.put(2, makeDrawModel(R.drawable.t_red));

		textureMap.put(3, makeDrawModel(R.drawable.r_yellow));
		textureMap.put(4, makeDrawModel(R.drawable.r_green));
		textureMap.put(5, makeDrawModel(R.drawable.r_red));

		textureMap.put(6, makeDrawModel(R.drawable.c_yellow));
		textureMap.put(7, makeDrawModel(R.drawable.c_green));
		textureMap.put(8, makeDrawModel(R.drawable.c_red));
	}

	/*
	 * make texture model of arrow and diamonds
	 */
	private DrawModel makeDrawModel(int texture) {
		// quad vertices
		float[] vertexs = { -1f, -1f, 0.0f, 1f, -1f, 0.0f, 1f, 1f, 0.0f, -1f,
				1f, 0.0f };
		// Bottom vertices take v = 1 and top vertices v = 0, so the texture's v axis runs opposite
		// to y.
		float[] texCoords = { 0f, 1f, 1f, 1f, 1f, 0f, 0f, 0f };

		// Five indices walk the four corners and return to vertex 0.
		short[] indexes = new short[4 + 1];
		indexes[0] = 0;
		indexes[1] = 1;
		indexes[2] = 2;
		indexes[3] = 3;
		indexes[4] = 0;
		DrawModel newDrawModel = new DrawModel(vertexs, texCoords, indexes,
				indexes.length);
		// Texture upload goes through the gl field, so this works only after onSurfaceCreated has
		// stored it.
		newDrawModel.loadTexture(gl, MyGLSurfaceView.context, texture);
		return newDrawModel;
	}

	/**
	 * creating layout of diamonds
	 */
    public void createDiamonds() {

        Diamond diamond;

        for (int i = 0; i < widthNum; i++) {
            // Each cell gets a random textureId from 0 to 8 and is placed straight at its cell
            // centre as NORMAL, so unlike editDataString nothing slides in.
            for (int j = 0; j < heightNum; j++) {

                // randomly creating layout
                diamond = new Diamond((int) (Math.random() * 9), i, j);
                diamondArray[i][j] = diamond;
                diamondArray[i][j].visible = true;
                diamondArray[i][j].drawModel = textureMap
                        .get(diamondArray[i][j].textureId);
                diamondArray[i][j].Position.setXY(
                        widthUnit * (i + 0.5f),
                        (heightUnit * (j + 0.5f)));
                diamondArray[i][j].status = NORMAL;

                setAttrsByTextureId( diamondArray[i][j] );
            }
        }

        // Then 8 to 11 diamonds are hidden at random; see makeUnvisible.
        makeUnvisible(4, diamondArray);
        testDataString = returnDataString(diamondArray);
    }

	/**
	 * set diamond attributes by textureIds
	 */
    private void setAttrsByTextureId( Diamond diamond ) {

        // set diamonds colors and shapes
        if (diamond.textureId == 0) {
            // Same scheme as textureMap: colour = textureId % 3 and shape = textureId / 3; ids
            // outside 0..8 leave colour and shape unchanged.
            diamond.color = YELLOW;
            diamond.shape = TRIANGLE;
        } else if ( diamond.textureId == 1 ) {
            diamond.color = GREEN;
            diamond.shape = TRIANGLE;
        } else if (diamond.textureId == 2) {
            diamond.color = RED;
            diamond.shape = TRIANGLE;
        } else if (diamond.textureId == 3) {
            diamond.color = YELLOW;
            diamond.shape = RECT;
        } else if (diamond.textureId == 4) {
            diamond.color = GREEN;
            diamond.shape = RECT;
        } else if (diamond.textureId == 5) {
            diamond.color = RED;
            diamond.shape = RECT;
        } else if (diamond.textureId == 6) {
            diamond.color = YELLOW;
            diamond.shape = CIRCLE;
        } else if (diamond.textureId == 7) {
            diamond.color = GREEN;
            diamond.shape = CIRCLE;
        } else if (diamond.textureId == 8) {
            diamond.color = RED;
            diamond.shape = CIRCLE;
        }
    }

    /**
     * reset parameters for challenge
     */
    private void resetChallengeParas() {
        // Unlike resetParas this keeps clickNum and timeStart; arrows still in flight are dropped
        // so they cannot hit the new layout.
        arrowArrayVector.removeAllElements();

        // game state
        Game.gameState = Game.PLAYING;
        sendMessenger = true;
        scoreNumber = 0;

        Game.mHandler.sendEmptyMessageDelayed(Game.UPDATEUI, 0);
    }

	/**
	 * reset parameters for the current level
	 */
	private void resetParas() {
		// Clearing arrows first keeps a running chain from hitting the reloaded board. clickNum is
		// parsed from LevelList.clickNumStrings[currentLevel] with Integer.valueOf, so that entry
		// must be a decimal integer.
		arrowArrayVector.removeAllElements();

        // set click times
        clickNum = Integer.valueOf(LevelList.clickNumStrings[currentLevel]);

		// game state
		Game.gameState = Game.PLAYING;
		sendMessenger = true;
		scoreNumber = 0;

        // time start
		timeStart = System.currentTimeMillis();

        Game.mHandler.sendEmptyMessageDelayed(Game.UPDATEUI, 0);
	}

    /**
     * chain reaction effects of diamonds
     */
    private void diamondChainReaction( Diamond diamond ) {
        // Hidden diamonds and diamonds still sliding in (status INIT) are ignored, so only a
        // settled visible diamond starts a chain.
        if (diamond.visible == true && diamond.status == NORMAL) {

            Game.mHandler.sendEmptyMessageDelayed(Game.ACTION, 0);

            // build arrows
            createArrows( diamond );

            diamond.visible = false;
        }
    }

	/**
	 * calculate visible diamond number in the layout
	 *
	 * @param diamonds
	 * @return  the number
	 */
	private int visibleNum( Diamond[][] diamonds ) {
		int num = 0;

		for (int i = 0; i < widthNum; i++) {
			for (int j = 0; j < heightNum; j++) {
				if (diamonds[i][j].visible == true) {
					num++;
				}
			}
		}
		return num;
	}

    /**
     * Writes cells column by column, row index moving fastest, as textureId or -1, each followed
     * by a space; editDataString reads the same order. For example leading tokens "3 -1 " mean
     * cell (0,0) is a yellow rectangle and cell (0,1) is empty.
     */
    private String returnDataString( Diamond[][] diamondsArray ) {
        String dataString = "";
        String value = "";

        for (int i = 0; i < widthNum; i++) {
            for (int j = 0; j < heightNum; j++) {
                if ( diamondsArray[i][j].visible ) {
                    value = String.valueOf(diamondsArray[i][j].textureId) + " ";
                    dataString += value;
                } else {
                    dataString += "-1 ";
                }
            }
        }

        return dataString;
    }

	/**
	 * initialize game parameters from data-string
	 */
	private void editDataString( String dataString ) {

		// num walks the tokens in the same column-major order returnDataString writes.
		int num = 0;

		// String.split drops trailing empty strings, so the final space adds no token; at least 30
		// numeric tokens are needed.
		String[] dataStringArray = dataString.split(" ");

		for (int i = 0; i < widthNum; i++) {
			for (int j = 0; j < heightNum; j++) {

				// Every cell is rebuilt, so no Diamond object from the previous layout survives.
				diamondArray[i][j] = new Diamond(0, i, j);
				if ( Integer.valueOf(dataStringArray[num++]) != -1 ) {

					diamondArray[i][j].textureId = Integer.valueOf(dataStringArray[num-1]);

					diamondArray[i][j].visible = true;
					setAttrsByTextureId( diamondArray[i][j] );

                    diamondArray[i][j].drawModel = textureMap.get(diamondArray[i][j].textureId);

                    // move effect
                    diamondArray[i][j].Position.setXY(0, heightUnit * (j + 0.5f));
                    // They cannot be tapped until drawFrame settles them at their centre.
                    diamondArray[i][j].status = INIT;
				} else {
					// Empty cells keep textureId 0 and no draw model; the visible flag alone keeps
					// them out of drawing, hits and counts.
					diamondArray[i][j].visible = false;
				}
			}
		}

        if ( testMode ) {

            Game.mHandlerTest.sendEmptyMessageDelayed(4, 0);
        }

        Game.mHandler.sendEmptyMessageDelayed(Game.UPDATEUI, 0);
	}

	/*
	 * repeat or step puzzles
	 */
	public void repeat() {
		// Reloads the same level with its click count and start time reset.
		if (repeat == true) {
			resetParas();
			editDataString(LevelList.dataStrings[currentLevel]);
			repeat = false;
		}
	}

    /*
	 * next level
	 */
    public void nextLevel() {
        if (next == true) {
            // A pack holds levels 0 to 99; stepping past 99 loads the next pack through
            // LevelList.setPackData and restarts at level 0.
            if ( currentLevel == 99 ) {
                LevelList.setPackData(currentPack + 1);
                currentLevel = 0;
            } else {
                currentLevel++;
            }

            resetParas();
            editDataString(LevelList.dataStrings[currentLevel]);
            next = false;
        }
    }

	/*
	 * previous level
	 */
	public void preLevel() {
		if (pre == true) {
            // Requires currentLevel above 0, since the decremented value indexes
            // LevelList.dataStrings directly.
            currentLevel--;

			resetParas();
			editDataString(LevelList.dataStrings[currentLevel]);
			pre = false;
		}
	}

    /**
     * a part of diamonds can be unvisible randomly
     * @param num
     * @param diamonds
     */
    private void makeUnvisible(int num, Diamond[][] diamonds) {
        int numBase = 7;

        // rand is numBase plus the floor of random * num, so 7 to 10 when num is 4.
        int rand = (int) ( Math.random() * num + numBase );
        Vector<Diamond> diamondVector = new Vector<Diamond>();

        int x, y;
        // Runs until rand + 1 diamonds are hidden, 8 to 11 here; picks landing on a hidden cell
        // are retried, so more than rand diamonds must be visible or the loop never ends.
        do {
            x = (int) ( Math.random() * widthNum );
            y = (int) ( Math.random() * heightNum );

            if ( diamonds[x][y].visible ) {
                diamondVector.add(diamonds[x][y]);
                diamonds[x][y].visible = false;
            }
        } while ( diamondVector.size() <= rand );
    }

    /*****************
     * Methods for Test
     ***************/

    /**
     * test frame
     * main codes in onDrawFrame
     */
    private void testFrame() {

        // Each step waits until the previous tap's chain has finished, then records a win or
        // advances the search, and makes the next tap.
        if ( !testStop ) {

            if ( arrowArrayVector.size() == 0 ) {

                // visibleNum == 0 : a win step
                if ( visibleNum(diamondArray) == 0 ){
                    // diamondsVectorTestIndex根据diamondsArrayBackUpVector第一级别值存储每一次测试的序列

                    if ( deepNum == 0 ) {

                        // At depth 0 a cleared board is a one-tap win; deeper, a win counts only
                        // when its first tap differs from the last one counted, so the depth-first
                        // order scores each first tap at most once.
                        winNum++;

                    } else if ( deepNum > 0 && (tempX != deepTopX || tempY != deepTopY) ) {

                        tempX = deepTopX;
                        tempY = deepTopY;
                        winNum++;
                    }

                    // Difficulty is the product of 1 / visible count over each depth of the path,
                    // so two taps from boards of 20 and 12 visible diamonds give 1/240. Each tap
                    // is recorded as 1-based column then row digits; cell (2, 4) becomes "35".
                    for ( int i = 0; i < diamondsArrayBackUpVector.size(); i++ ) {

                        // 移动钻石计算难度系数
                        difficulty = difficulty * 1 / visibleNum(diamondsArrayBackUpVector.get(i));

                        Vector<Diamond> tempDiamondsVector = convertDiamondsToVector(diamondsArrayBackUpVector.get(i));
                        int x = tempDiamondsVector.get(diamondsVectorTestIndex.get(i)).Coords.getCoordsX();
                        int y = tempDiamondsVector.get(diamondsVectorTestIndex.get(i)).Coords.getCoordsY();

                        coordsStrings.add( String.valueOf(x + 1) + String.valueOf(y + 1) );

                        tempDiamondsVector.removeAllElements();
                    }

                    // coordsStrings.toString() stores the path in Vector's bracketed form, such as
                    // "[35, 12]".
                    testWayInfoVector.add( new TestWayInfo(coordsStrings.toString(), difficulty) );

                    // initialize the parameters for next step
                    difficulty = 1;
                    coordsStrings.removeAllElements();

                    // try the next diamond at the current depth, or backtrack
                    if (visibleNum(diamondsArrayBackUpVector.get(deepNum)) - 1 > diamondsVectorTestIndex.get(deepNum)) {

                        // Inserting the incremented index at deepNum and removing the old one, now
                        // at deepNum + 1, replaces entry deepNum in place and moves to the next
                        // candidate at this depth.
                        diamondsVectorTestIndex.add( deepNum, diamondsVectorTestIndex.get(deepNum) + 1 );
                        diamondsVectorTestIndex.remove( deepNum + 1 );

                    } else {

                        // 回溯时回到一级以上才继续回溯继续类推，回到第一级后就不动了，这一关就结束了
                        while (visibleNum(diamondsArrayBackUpVector.get(deepNum)) - 1 <= diamondsVectorTestIndex.get(deepNum) && deepNum > 0) {
                            // diamondsArrayBackUpVector和diamondsVectorTestIndex都回溯一次
                            // diamondsArrayBackUpVector顺例除去最后一组钻石而且不Add新的钻石组
                            diamondsArrayBackUpVector.remove( deepNum );
                            diamondsVectorTestIndex.remove( deepNum );

                            deepNum --;
                        }

                        // After exhausted depths are popped, a nonzero depth still has a candidate
                        // left; at depth 0 the search ends once every first tap has been tried.
                        if ( deepNum > 0 ) {

                            diamondsVectorTestIndex.add( deepNum, diamondsVectorTestIndex.get(deepNum) + 1 );
                            diamondsVectorTestIndex.remove( deepNum + 1 );

                        } else if ( visibleNum(diamondsArrayBackUpVector.get(deepNum)) - 1 > diamondsVectorTestIndex.get(deepNum) ){

                            diamondsVectorTestIndex.add( deepNum, diamondsVectorTestIndex.get(deepNum) + 1 );
                            diamondsVectorTestIndex.remove( deepNum + 1 );

                        } else {

                            testStop = true;
                        }
                    }
                } else {

                    // An unfinished board goes one level deeper while deepNum is below maxDeep; at
                    // maxDeep it is a dead end and the search advances or backtracks as in the win
                    // branch.
                    if ( deepNum < maxDeep ) {

                        deepNum ++; // test 4 deeper

                        // From deepNum -1 this takes the depth-0 snapshot of the fresh layout.
                        diamondsArrayBackUpVector.add( diamondsClone(diamondArray) );
                        diamondsVectorTestIndex.add( 0 );

                    } else {

                        // 继续看当前的钻石数量是否足够？
                        // 第一次回溯
                        if (visibleNum(diamondsArrayBackUpVector.get(deepNum)) > diamondsVectorTestIndex.get(deepNum) + 1) {

                            diamondsVectorTestIndex.add( deepNum, diamondsVectorTestIndex.get(deepNum) + 1 );
                            diamondsVectorTestIndex.remove( deepNum + 1 );

                        } else {

                            // 回溯时回到一级以上才继续回溯继续类推，回到第一级后就不动了，这一关就结束了
                            while (visibleNum(diamondsArrayBackUpVector.get(deepNum)) - 1 <= diamondsVectorTestIndex.get(deepNum) && deepNum > 0) {
                                // diamondsArrayBackUpVector和diamondsVectorTestIndex都回溯一次
                                // diamondsArrayBackUpVector顺例除去最后一组钻石而且不Add新的钻石组
                                diamondsArrayBackUpVector.remove( deepNum );
                                diamondsVectorTestIndex.remove( deepNum );

                                deepNum --;
                            }

                            if ( deepNum > 0 ) {

                                diamondsVectorTestIndex.add( deepNum, diamondsVectorTestIndex.get(deepNum) + 1 );
                                diamondsVectorTestIndex.remove( deepNum + 1 );

                            } else if ( visibleNum(diamondsArrayBackUpVector.get(deepNum)) - 1 > diamondsVectorTestIndex.get(deepNum) ){

                                diamondsVectorTestIndex.add( deepNum, diamondsVectorTestIndex.get(deepNum) + 1 );
                                diamondsVectorTestIndex.remove( deepNum + 1 );
                            } else {

                                testStop = true;
                            }
                        }
                    }
                }

                if ( !testStop ) {

                    // The board is restored from the current depth's snapshot before each tap,
                    // undoing the previous attempt's chain; the chosen visible diamond is then
                    // tapped without spending a click.
                    testDiamondNum = diamondsVectorTestIndex.get(deepNum);

                    // 根据diamondsArrayBackUpVector设置值信息
                    setSameAttrs(diamondsArrayBackUpVector.get(deepNum), diamondArray); // put back up diamonds into array
                    diamondsVectorTest = convertDiamondsToVector(diamondArray);

                    // 点击最下面一层的那个钻石，钻石所在位置存在diamondsVector里面，通过位置存在diamondsVectorTestIndex里面的位置索引才到
                    diamondChainReaction(diamondArray[diamondsVectorTest.get(testDiamondNum).Coords.getCoordsX()][diamondsVectorTest.get(testDiamondNum).Coords.getCoordsY()]);
                }

                // deepTopX and deepTopY track the depth-0 tap of the current path for the win
                // counting above.
                Vector<Diamond> tempDiamondsVector = convertDiamondsToVector( diamondsArrayBackUpVector.get(0) );
                deepTopX = tempDiamondsVector.get( diamondsVectorTestIndex.get(0)).Coords.getCoordsX();
                deepTopY = tempDiamondsVector.get( diamondsVectorTestIndex.get(0)).Coords.getCoordsY();
                tempDiamondsVector.removeAllElements();

                Game.mHandlerTest.sendEmptyMessageDelayed(4, 0);

            }
        }

        // More than maxWinNum wins rejects the layout at once and starts a new one.
        if ( winNum > maxWinNum ) {

            testInit();
        }

        // A finished search saves the layout when it has 1 to maxWinNum wins, then starts another;
        // once levelCount reaches maxLevelCount, testStop stays set and the search idles.
        if ( testStop && levelCount < maxLevelCount ) {

            if ( winNum <= maxWinNum && winNum > 0) {

                saveDataString();
                levelCount ++;

                Game.mHandlerTest.sendEmptyMessageDelayed(5, 0);
            }

            testInit();

            testStop = false;
        }

    }

    /**
     * test initialization
     */
    private void testInit() {

        // Resets all search state, including depth -1 and the win bookkeeping, before
        // createDiamonds builds the next random layout.
        arrowStep = 25;
        deepNum = -1;

        testWayInfoVector.removeAllElements();
        diamondsArrayBackUpVector.removeAllElements();
        diamondsVectorTestIndex.removeAllElements();
        diamondsVectorTest.removeAllElements();
        arrowArrayVector.removeAllElements();
        coordsStrings.removeAllElements();
        coordsList = "";
        difficulty = 1;
        winNum = 0;
        tempX = -1;
        tempY = -1;

        testDiamondNum = -1;

        Game.mHandlerTest.sendEmptyMessageDelayed(4, 0);

        createDiamonds();
    }

    /**
     * convert diamonds from array type to vector type
     */
    private Vector<Diamond> convertDiamondsToVector ( Diamond[][] diamonds ) {
        
        // Visible diamonds in column-major order; the indices in diamondsVectorTestIndex refer to
        // this order, so snapshot and board must list alike.
        Vector<Diamond> diamondsVector = new Vector<Diamond>();

        for (int i = 0; i < widthNum; i++) {
            for (int j = 0; j < heightNum; j++) {
                if ( diamonds[i][j].visible == true ) {
                    diamondsVector.add( diamonds[i][j] );
                }
            }
        }

        return diamondsVector;
    }

    /**
     * clone diamonds array
     * clone之后，里面的对象也跟着变了，用类的属性就好，用位置的原因是不用新建类就不用每次都有两份
     * 在每次调用diamonds中的对象来动作前都对整个类赋值
     */
    private Diamond[][] diamondsClone (Diamond[][] diamonds) {

        // Creates new Diamond objects but copies Position, Coords and drawModel by reference, so a
        // snapshot and the board share those objects; only scalar fields such as visible and
        // status are independent.
        Diamond diamondsClone[][] = new Diamond[widthNum][heightNum];

        for (int i = 0; i < widthNum; i++) {
            for (int j = 0; j < heightNum; j++) {
                // 这里要新建一下，要不值就乱成一团了
                diamondsClone[i][j] = new Diamond( diamonds[i][j].textureId, diamonds[i][j].Coords.getCoordsX(), diamonds[i][j].Coords.getCoordsY() );
                diamondsClone[i][j].color = diamonds[i][j].color;
                diamondsClone[i][j].shape = diamonds[i][j].shape;
                diamondsClone[i][j].visible = diamonds[i][j].visible;
                diamondsClone[i][j].status = diamonds[i][j].status;

                diamondsClone[i][j].Position = diamonds[i][j].Position;
                diamondsClone[i][j].Coords = diamonds[i][j].Coords;

                diamondsClone[i][j].drawModel = diamonds[i][j].drawModel;
            }
        }

        return diamondsClone;
    }

    /**
     * put diamonds1 attributes into diamonds2
     * @param diamonds1
     * @param diamonds2
     */
    private void setSameAttrs(Diamond[][] diamonds1, Diamond[][] diamonds2) {

        // Copies the fields diamondsClone copies except textureId, so the target must already hold
        // the same layout as the source; in testFrame both stem from one createDiamonds call.
        for (int i = 0; i < widthNum; i++) {
            for (int j = 0; j < heightNum; j++) {
                diamonds2[i][j].color = diamonds1[i][j].color;
                diamonds2[i][j].shape = diamonds1[i][j].shape;
                diamonds2[i][j].visible = diamonds1[i][j].visible;
                diamonds2[i][j].status = diamonds1[i][j].status;

                diamonds2[i][j].Position = diamonds1[i][j].Position;
                diamonds2[i][j].Coords = diamonds1[i][j].Coords;

                diamonds2[i][j].drawModel = diamonds1[i][j].drawModel;
            }
        }
    }

    private void saveDataString() {
        // This local total shadows the field of the same name.
        float difficulty = 0;

        // Record format: the depth-0 layout as a data string, "||", the number of winning paths,
        // ";", every path's coordinate list back to back, then the summed difficulty of all paths.
        String allDataString = returnDataString( diamondsArrayBackUpVector.get(0) );
        allDataString += "||" + String.valueOf(testWayInfoVector.size()) + ";";

        for (int i = 0; i < testWayInfoVector.size(); i++) {
            allDataString += testWayInfoVector.get( i ).coordsList;
            difficulty += testWayInfoVector.get( i ).difficulty;
        }

        allDataString += String.valueOf( difficulty );

        Log.i( "testData==", allDataString );

        // Each record is appended to the stored "testdata" string with "& " after it.
        allDataString = dataPreferences.getString("testdata", "") + allDataString + "& ";
        savePreference("testdata", allDataString);
    }

    private void savePreference(String name, String value) {
        editor = dataPreferences.edit();
        editor.putString(name, value);
        editor.commit();
    }

    /**
     * One winning tap path for the current layout: its coordinate list and its difficulty product.
     */
    class TestWayInfo {

        public String coordsList;
        public float difficulty;

        public TestWayInfo( String coordsList, float difficulty ) {
            this.coordsList = coordsList;
            this.difficulty = difficulty;
        }
    }

	/**
	 * Copies the colour, shape and texture of the diamond that fired it and moves by stepX, stepY
	 * per call to moveOneStep.
	 */
	class Arrow {
		public int id;
		public float angle;
		public float stepX, stepY;
		public Pos position;
		public DrawModel drawModel;
		public int color;
		public int shape;

		public Arrow(Diamond startDiamond) {
			// A new Pos is made, so moving the arrow never moves the diamond.
			position = new Pos(startDiamond.Position.getX(),
					startDiamond.Position.getY());
			drawModel = textureMap.get(startDiamond.textureId);
			color = startDiamond.color;
			shape = startDiamond.shape;
		}

		public void moveOneStep() {
			position.setPos(position.getX() + stepX,
					position.getY() + stepY);
		}

		class Pos {
			private float x;
			private float y;

			public Pos(float x, float y) {
				this.x = x;
				this.y = y;
			}

			public void setPos(float x, float y) {
				this.x = x;
				this.y = y;
			}

			public float getX() {
				return x;
			}

			public float getY() {
				return y;
			}
		}
	}
}
