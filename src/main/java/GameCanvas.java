/*
 * Runs a fixed 176×208 MIDP full-screen game screen as a state machine driven by its own thread.
 * Each pass of run calls loadScreen, which loads or frees images for the current state, then
 * updateIntro and updateScene, then a blocking repaint and processKey, and sleeps out the rest of
 * frameDelay. The static state selects the screen: 1 intro animation, 2 title menu (with help and
 * options sub-modes in mode), 3 and 5 map play through GameMap, 4 stage loading, 6 story text, 7
 * exit. keyPressed only stores a mapped code in keyCode, and the loop thread acts on it. Progress
 * is written to and read back from the "RS_Angel" record store, one byte record per save.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏画面
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Set by startLoading so that drawLoading saves progress once on the next loading frame.
     */
    public static boolean savePending = false;
    /**
     * Main loop flag. run keeps looping while it is true and calls GameMidlet.exitGame once it
     * turns false, and paint draws nothing while it is false. processKey clears it on keyCode 6 or
     * in state 7.
     */
    public static boolean running;
    /**
     * Set by the constructor to a fixed 176 rather than read from the canvas, so every layout
     * value below assumes that width.
     */
    public static int screenWidth;
    /**
     * Fixed at 208 by the constructor; bottom-anchored images and the loading bar are placed
     * relative to it.
     */
    public static int screenHeight;

    /**
     * Gates every play and release call on music, so turning it off leaves the player untouched.
     */
    public static boolean soundEnabled = true;
    /**
     * Ranges from 0 to 100 in steps of 20 through handleOptionKey; drawOptions lights volume / 20
     * bars, so the starting 40 shows two.
     */
    public static int volume = 40;
    /**
     * Player over three MIDI resources; play(0, true) is used for the title track at the end of
     * the logos and when the title screen recreates the player.
     */
    public static MidiPlayer music;

    // 界面恢复显示时重新播放的音乐索引
    public static int musicTrack = -1;

    /**
     * Screen selector read by loadScreen, paint, processKey and updateScene: 1 intro, 2 title, 3
     * and 5 map, 4 loading, 6 story, 7 exit. The constructor starts it at 1.
     */
    public static int state;
    /**
     * Current map. loadScreen state 4 builds it, and paint drops it in states 1, 2 and 6 so the
     * map can be collected once play leaves it.
     */
    public static GameMap scene;
    /**
     * Story page: -1 for none, 100 for the first text with the first inset picture, 200 for the
     * second. loadScreen state 6 moves -1 to 100.
     */
    private int storyPage = -1;
    /**
     * When false, processKey spends one frame resetting it to true and ignores keyCode for that
     * frame.
     */
    public static boolean keyReady = true;
    /**
     * Internal key code from keyPressed (1 up, 2 down, 3 left, 4 right, 5 confirm, 7 back, 9 and
     * 10 for the digit sequences). keyReleased sets it back to 0.
     */
    public static int keyCode;
    /**
     * Drawn with anchor 40 (BOTTOM | RIGHT) at the screen's bottom-right corner on the help and
     * options screens.
     */
    public static Image backImage;
    /**
     * Strip of menu labels side by side. One label is shown by clipping to its width and shifting
     * the whole strip so that the label lands in the clip; see menuX.
     */
    public static Image menuImage;

    /**
     * Font.getFont(32, 1, 8) asks for a monospace, bold, small font; fontMedium below requests the
     * same font.
     */
    public static Font fontSmall =
            Font.getFont(32,1,8);
    /**
     * Same face, style and size as fontSmall; drawScene passes this one to drawHelp.
     */
    public static Font fontMedium =
            Font.getFont(32,1,8);
    /**
     * Face 64 is proportional, with bold style and small size, so this differs from the two above
     * only in face.
     */
    public static Font fontLarge =
            Font.getFont(64,1,8);
    /**
     * Assigned in the static block. drawStory wraps it for story page 100, and it is also the
     * first part of helpText.
     */
    public static String introText1 = null;
    /**
     * Text for story page 200, also appended to helpText right after introText1.
     */
    public static String introText2 = null;
    /**
     * Frame index that cycles 0, 1, 2, advanced once per paint by drawStory or drawScene. It picks
     * one of the three frames in downImage.
     */
    public static int animFrame = 0;
    /**
     * Fetched in the constructor, and again in paint if still null, for the free-memory check at
     * the end of each run frame.
     */
    public static Runtime runtime = null;
    /**
     * Built once in the static block. drawHelp wraps it into helpLines on first use.
     */
    public static String helpText = null;
    /**
     * Wrapped help text, built on the first drawHelp call and then kept, so later calls reuse the
     * first call's font and width.
     */
    public static Vector helpLines = null;
    /**
     * Number of help pages, rounded up from helpLines.size() / linesPerPage on the first drawHelp
     * call.
     */
    public static int pageCount = -1;
    /**
     * Current help page, from 0 to pageCount - 1; handleHelpKey moves it and resets it to 0 on
     * back.
     */
    public static int pageIndex = -1;
    /**
     * Lines that fit in the help box: height / font height, computed once together with helpLines.
     */
    public static int linesPerPage = -1;

    /**
     * Start time of the current run frame in milliseconds; frameTime is the difference from
     * frameEnd and sets the sleep length.
     */
    public long frameStart;
    public long frameEnd;
    public long frameTime;

    /**
     * Two logo images for intro ticks 0 to 39. loadScreen state 1 loads them and state 2 drops
     * them, and drawIntro draws only while they are non-null.
     */
    public Image[] logoImages;
    /**
     * The two story pictures. drawStory reads their size from index 0 to lay out the text box
     * under them.
     */
    public Image[] insetImages;
    /**
     * Eight intro and title pictures. drawTitle only uses slots 3 and 7, which is all that
     * loadScreen state 2 reloads if the array was dropped.
     */
    public Image[] titleImages;
    /**
     * Drawn centred at the bottom with anchor 33 (HCENTER | BOTTOM) on the intro's later frames
     * and on the title.
     */
    public Image starImage;
    /**
     * Pointer drawn on both sides of the selected title label; one copy goes through drawImage
     * with transform 8192 (horizontal flip) so that the two face each other.
     */
    public static Image pointerImage;

    /**
     * Full-screen backdrop drawn at (0, 0) under the intro, title, help, options, loading and
     * story screens.
     */
    public static Image bgImage;

    /**
     * Arrow sprite strip with three frames side by side, so one frame is width / 3 wide. Callers
     * clip to one frame and shift the image left by animFrame frame widths.
     */
    public static Image downImage;

    /**
     * Left edge of each title label inside menuImage, indexed like menuSelection. Label i is
     * centred by drawing the strip with anchor 3 at screenWidth / 2 + (stripWidth / 2 - (menuX[i]
     * + menuWidth[i] / 2)). For index 2 the label centre is 148 + 18 = 166 px into the strip, and
     * that point lands at x = 88.
     */
    public static final int[] menuX = new int[]{36, 74, 148, 184, 220};

    /**
     * Width of each title label. Its length, 5, is also the wrap count for menuSelection in
     * handleMainKey.
     */
    public static final int[] menuWidth = new int[]{36, 36, 36, 36, 36};

    /**
     * Five volume bars in pairs: index 2i holds the empty look and 2i + 1 the filled look of bar
     * i, each 6 px wide and (i + 1) × 16 px tall, from 16 up to 80.
     */
    public static Image[] volumeBarImages;

    /**
     * Cleared by onHide and set by onShow and the constructor. run does a frame only while it is
     * true.
     */
    public boolean active = false;
    /**
     * The last five raw key codes, oldest first, kept to spot the two digit sequences in
     * keyPressed.
     */
    public int[] keyHistory = null;
    /**
     * Highlighted title entry, 0 to 4, indexing menuX and menuWidth.
     */
    public int menuSelection = 0;
    /**
     * Intro frame counter: updateIntro adds one per frame in state 1, and drawIntro picks what to
     * draw from it.
     */
    public int introTick;
    /**
     * Wrapped lines of the current story page, rebuilt by drawStory on every paint.
     */
    public Vector currentTextLines = null;
    /**
     * Frames left before title keys count again. handleTitleKey sets it and drawScene counts it
     * down once per paint.
     */
    public int cooldown = 0;
    /**
     * Title sub-screen: 0 main menu, 4 help, 5 options. drawScene draws nothing for other values,
     * such as the 6 set by the exit entry.
     */
    public int mode = 0;
    /**
     * Scroll length of the current story page in frames; -1 tells drawStory to recompute it from
     * the text.
     */
    public int scrollTotal = -1;
    /**
     * Frames the story text has scrolled; each frame moves it lineStep pixels up.
     */
    public int scrollPos = 0;
    /**
     * End-of-page hold: -1 while scrolling; drawStory sets 0 when the end is first reached and
     * moves to the next page the frame after.
     */
    public int scrollDelay = -1;
    /**
     * Animated sprite walked along the loading bar by drawLoading. loadScreen state 4 picks it by
     * stage, and state 3 drops it.
     */
    public WalkerState actor = null;
    /**
     * Stage to load, from 1 to 9 in loadScreen state 4. New game sets 1 and loadSave sets it from
     * the record. drawLoading writes no record for stage 1.
     */
    public static int stageNumber = 1;
    /**
     * Loading percentage, read as 0 to 100; the bar fills one pixel per percent.
     */
    public static int loadProgress = 0;
    /**
     * Target frame length in ms for run's sleep: 50 normally, 5 during the title pointer slide.
     */
    public static long frameDelay = 50L;
    /**
     * Last slideX value of the title pointer slide, set to (176 - 40) / 4 = 34 when tick 92 is
     * first reached; -1 means not started.
     */
    public int slideLimit = -1;
    public int slideX = -1;
    /**
     * Loader for the stage being built. It is non-null only inside loadScreen state 4, which
     * checks for null before building.
     */
    public static MapLoader mapLoader = null;
    /**
     * Open store handle, set only while drawLoading or loadSave is working and nulled again after
     * a successful close.
     */
    public javax.microedition.rms.RecordStore recordStore;
    public static String endingText = "\u5c31\u8fd9\u6837\uff0c\u5965\u5229\u897f\u65af\u548c\u4ed6\u7684\u90e8\u4e0b\u4fc4\u58a8\u8033\u7387\u9886\u7740\u4ed6\u4eec\u7684\u519b\u961f\u79bb\u5f00\u4e86\u57c3\u53ca\u738b\u5bab\uff0c\u5f53\u7136\uff0c\u4ed6\u7684\u65c5\u7a0b\u4e0d\u4f1a\u5bc2\u5bde\uff0c\u8eab\u8fb9\u6709\u4e86\u90a3\u4e2a\u706b\u7206\u813e\u6c14\uff0c\u5904\u5904\u627e\u4fc4\u58a8\u8033\u832c\u768421\u4e16\u7eaa\u7279\u5de5\u827e\u8389\u5a05\uff0c\u7cbe\u5f69\u7eb7\u5448\u7684\u5192\u9669\u751f\u6daf\u624d\u521a\u521a\u62c9\u5f00\u5e8f\u5e55......";

    static {
        // The two intro texts are assigned here before helpText, because the help string embeds
        // both.
        introText1 = "\u591c\uff0c\u767d\u5929\u91cc\u6e38\u5ba2\u5982\u7ec7\u7684\u57c3\u53ca\u56fd\u5bb6\u535a\u7269\u9986\u65e9\u5df2\u5173\u95ed\uff0c\u4e0a\u4e86\u5e74\u7eaa\u7684\u5b88\u536b\u5458\u65e0\u804a\u7684\u6253\u7740\u778c\u7761\uff0c\u4e00\u6761\u654f\u6377\u7684\u9ed1\u5f71\u6f5c\u5165\u4e86\u8fd9\u5145\u6ee1\u5b9d\u85cf\u7684\u5bc2\u9759\u5927\u5385\u2026\u2026 \u201c\u6cd5\u8001\u9762\u5177\u2026\u2026\u84dd\u987f\u771f\u662f\u8111\u5b50\u8fdb\u6c34\u4e86\uff0c\u5c45\u7136\u8ba9\u76ee\u524d\u4e16\u754c\u6392\u540d\u6570\u4e00\u6570\u4e8c\u7684\u7edd\u8272\u7f8e\u8c8c\u667a\u6167\u8eab\u624b\u7b2c\u4e00\u7684\u5973\u95f4\u8c0d\uff1a\u827e\u8389\u5a05\u63a5\u5982\u6b64\u5c0f\u513f\u79d1\u7684\u4efb\u52a1\uff1f\uff01\u8fd9\u91cc\u7684\u9632\u5b88\u5982\u6b64\u677e\u61c8\uff0c\u5c0f\u5b69\u5b50\u90fd\u53ef\u4ee5\u5927\u6447\u5927\u6446\u7684\u8fdb\u51fa\uff0c\u7b80\u76f4\u6709\u8fb1\u6211\u7684\u4e13\u4e1a\u6280\u672f\uff01\u201d\u5979\u4e00\u8fb9\u5728\u5fc3\u91cc\u8fd9\u6837\u788e\u788e\u5ff5\uff0c\u4e00\u8fb9\u64ac\u5f00\u4e86\u4e00\u95f4\u534e\u4e3d\u7684\u5893\u5ba4\uff0c\u95ea\u8eab\u8fdb\u53bb\u3002";
        introText2 = "\u201c\u539f\u6765\u8fd9\u5c31\u662f\u6cd5\u8001\u7684\u68fa\u6728\uff01\u201d\u5979\u6b23\u559c\u5730\u8d70\u8fd1\u68fa\u6728\uff0c\u627e\u5230\u673a\u5173\uff0c\u68fa\u76d6\u81ea\u52a8\u7f13\u7f13\u5f00\u542f\uff0c\u4e00\u80a1\u5f3a\u5927\u7684\u91d1\u8272\u5149\u8292\u51b2\u8584\u800c\u51fa\uff0c\u5979\u53ea\u89c9\u5f97\u773c\u524d\u4e00\u9ed1\uff0c\u4fbf\u4ec0\u4e48\u90fd\u4e0d\u77e5\u9053\u4e86......\u4e0d\u77e5\u8fc7\u4e86\u591a\u4e45\uff0c\u5979\u7f13\u7f13\u9192\u6765\uff0c\u5374\u88ab\u773c\u524d\u7684\u666f\u8c61\u60ca\u5446\u4e86\uff0c\u718a\u718a\u5927\u706b\u70e7\u7ea2\u4e86\u591c\u665a\u7684\u5929\u7a7a\uff0c\u56db\u6563\u9003\u547d\u7684\u4eba\u4eec\u7a7f\u7740\u57c3\u53ca\u53e4\u4ee3\u670d\u9970\uff0c\u4e00\u7247\u54ed\u568e\u60ca\u6050\uff0c\u5982\u540c\u4eba\u95f4\u6d69\u52ab\uff0c\u5c31\u597d\u50cf\u662f\u7535\u5f71\u91cc\u7684\u573a\u9762\u4e00\u6837\u3002\u5979\u832b\u7136\u7684\u56db\u5904\u5f20\u671b\uff0c\u773c\u524d\u4e00\u573a\u7ea0\u7eb7\u5f15\u8d77\u4e86\u5979\u7684\u6ce8\u610f\uff0c\u9762\u524d\u4e0d\u8fdc\u7684\u6c99\u5730\u4e0a\uff0c\u4e00\u4e2a\u4fca\u7f8e\u9752\u5e74\u5944\u5944\u4e00\u606f\u5012\u5728\u90a3\u91cc\uff0c\u51e0\u4e2a\u9762\u76ee\u51f6\u6076\u7684\u5bb6\u4f19\u6b63\u5728\u5bf9\u4ed6\u62f3\u6253\u811a\u8e22......";
        // Help text is one string: a section header, both intro texts, then the control, tips and
        // credit sections, each with newline separators. drawHelp does the line breaking.
        helpText = new StringBuffer().append("\u5267\u60c5\u4ecb\u7ecd:\n").append(introText1).append(introText2)
                .append("\u64cd\u4f5c\u65b9\u5f0f\uff1a\n").append("\u4e0a\u6216\u6570\u5b57\u30142\u3015\n")
                .append("\u4e3a\u5411\u53f3\u4e0a\u79fb\u52a8\u5149\u6807\n")
                .append("\u4e0b\u6216\u6570\u5b57\u30148\u3015\n")
                .append("\u4e3a\u5411\u5de6\u4e0b\u79fb\u52a8\u5149\u6807\n")
                .append("\u5de6\u6216\u6570\u5b57\u30144\u3015\n")
                .append("\u4e3a\u5411\u5de6\u4e0a\u79fb\u52a8\u5149\u6807\n")
                .append("\u53f3\u6216\u6570\u5b57\u30146\u3015\n")
                .append("\u4e3a\u5411\u53f3\u4e0b\u79fb\u52a8\u5149\u6807\n")
                .append("\u5de6\u952e\u4e3a\u786e\u5b9a\u952e\uff0c\u53f3\u952e\u4e3a\u8fd4\u56de\u4e0a\u4e00\u6b65\u64cd\u4f5c\u952e\n")
                .append("\u5176\u4ed6\u63d0\u793a\uff1a\n")
                .append("1 \u8f6e\u5230\u6211\u65b9\u884c\u52a8\u65f6\uff0c\u6309\u53f3\u952e\uff0c\u6b64\u65f6\u5934\u4e0a\u9009\u9879\u6d88\u5931\uff0c\u5c06\u5149\u6807\u79fb\u52a8\u5230\u7a7a\u5730\u4e0a\uff0c\u6b64\u65f6\u83dc\u5355\u9009\u9879\u663e\u793a\uff0c\u6309\u52a8\u5de6\u952e\u8c03\u51fa\u83dc\u5355\uff0c\u53ef\u4ee5\u8fdb\u884c\u9000\u51fa\u7b49\u64cd\u4f5c\n")
                .append("2 \u6e38\u620f\u4e3a\u81ea\u52a8\u4fdd\u5b58\u5173\u5361\uff0c\u901a\u8fc7\u4e00\u5173\u540e\u5c06\u81ea\u52a8\u4fdd\u5b58\u3002\u5982\u679c\u6e38\u620f\u5931\u8d25\u6216\u8005\u9000\u51fa\u5c06\u53ef\u4ee5\u4f7f\u7528\u7ee7\u7eed\u9009\u9879\u3002\n")
                .append("3 \u5728\u6e38\u620f\u4e2d\u73a9\u5bb6\u53ef\u4ee5\u7ed5\u5230\u654c\u4eba\u80cc\u540e\u6216\u8005\u4fa7\u9762\u53bb\u653b\u51fb\uff0c\u8fd9\u6837\u5c06\u4ee4\u654c\u4eba\u635f\u5931\u66f4\u591a\u7684\u8840\u3002\n")
                .append("\u5236\u4f5c\u4eba\u5458\uff1a\n").append("\u7b56\u5212\uff1aAlex\n")
                .append("\u7a0b\u5e8f\uff1aBlake\n").append("\u7f8e\u672f\uff1aCasey\n")
                .append("\u6d4b\u8bd5\uff1aDana\u3001Evan\u3001Flynn")
                .append("\u53d1\u884c\u5546\uff1aExample Publishing\n")
                .append("\u5f00\u53d1\u5546\uff1aSample Studio\n")
                .append("\u8054\u7cfb\u65b9\u5f0f\uff1a000-00000000\n").append("support@studio.example\n").toString();
    }

    /**
     * Sets up the shared statics, builds the volume bar images once per process, and starts the
     * game thread last, so that run sees state 1 and the screen size already set.
     */
    public GameCanvas() {
        // Also fetched here so that the free-memory check in run never sees null.
        runtime = Runtime.getRuntime();
        music = new MidiPlayer(new String[]{"/title.mid", "/battle.mid", "/win.mid"});
        running = true;
        active = true;
        screenWidth = 176;
        screenHeight = 208;
        state = 1;
        // volumeBarImages is static, so a second canvas reuses the bars built by the first.
        if (volumeBarImages == null) {
            volumeBarImages = new Image[10];
            // Five bars of growing height; the odd slot gets the gradient used for a lit bar and
            // the even slot the one for an unlit bar.
            for (int idx = 0; idx < 5; idx++) {
                volumeBarImages[idx * 2] = Image.createMutableImage(6, (idx + 1) * 16);
                volumeBarImages[idx * 2 + 1] = Image.createMutableImage(6, (idx + 1) * 16);
                GameMap.fillGradient(volumeBarImages[idx * 2 + 1].getGraphics(), 6750207, 16777215, 10);
                GameMap.fillGradient(volumeBarImages[idx * 2].getGraphics(), 10066329, 16777215, 10);
            }
        }
        (new Thread(this)).start();
    }

    /**
     * Runs at the start of every frame and makes sure the current state's images exist, frees what
     * the next screen does not need, and for state 4 builds the whole stage in this one call.
     */
    private void loadScreen() {
        switch (state) {
            case 1:
                // Only loads when logoImages is still null, so repeated intro frames do not reload
                // anything.
                if (logoImages == null) {
                    logoImages = new Image[2];
                    logoImages[0] = loadImage("/logo1.png");
                    logoImages[1] = loadImage("/logo2.png");
                    if (insetImages == null) {
                        insetImages = new Image[2];
                        insetImages[0] = loadImage("/inset1.png");
                        insetImages[1] = loadImage("/inset2.png");
                    }

                    titleImages = new Image[8];
                    titleImages[0] = loadImage("/jzt.png");
                    titleImages[1] = loadImage("/light1.png");
                    titleImages[2] = loadImage("/light2.png");
                    titleImages[3] = loadImage("/light3.png");
                    titleImages[4] = loadImage("/char1.png");
                    titleImages[5] = loadImage("/char2.png");
                    titleImages[6] = loadImage("/title1.png");
                    titleImages[7] = loadImage("/title2.png");
                    menuImage = loadImage("/menu.png");
                    bgImage = loadImage("/logo_background.png");
                    pointerImage = loadImage("/pointer.png");
                    starImage = loadImage("/softstar.png");
                    loadImage("/mobile.png");
                    backImage = loadImage("/back.png");
                    // Resets the pointer slide so that drawIntro starts it again at tick 92.
                    slideX = -1;
                    slideLimit = -1;
                }
                break;
            case 2:
                // Entering the title drops the map and the logos, then calls the collector before
                // reloading only what the title, help and options screens draw.
                scene = null;
                if (logoImages != null) {
                    logoImages = null;
                }
                System.gc();
                if (downImage == null) {
                    downImage = loadImage("/down.png");
                }

                if (insetImages == null) {
                    insetImages = new Image[2];
                    insetImages[0] = loadImage("/inset1.png");
                    insetImages[1] = loadImage("/inset2.png");
                }

                // If the title set was dropped by a stage load, only slots 3 and 7 are reloaded,
                // which are the two drawTitle uses.
                if (titleImages == null) {
                    titleImages = new Image[8];
                    titleImages[3] = loadImage("/light3.png");
                    titleImages[7] = loadImage("/title2.png");
                    menuImage = loadImage("/menu.png");
                    bgImage = loadImage("/logo_background.png");
                    pointerImage = loadImage("/pointer.png");
                    starImage = loadImage("/softstar.png");
                    loadImage("/mobile.png");
                    backImage = loadImage("/back.png");
                }

                // startLoading releases the player and the null test looks for a cleared player;
                // when one is found, a new player is made and the title track starts if sound is
                // on.
                if (music == null) {
                    music = new MidiPlayer(new String[]{"/title.mid", "/battle.mid", "/win.mid"});
                    if (soundEnabled) {
                        music.play(0, true);
                    }
                }
                break;
            case 3:
                // The loading sprite is not needed once play starts, so it is dropped here every
                // play frame.
                this.actor = null;
                break;
            case 4:
                // Loading frees the title graphics first and collects, so memory is free for the
                // stage sprites and map built next.
                this.titleImages = null;
                this.insetImages = null;
                GameCanvas.pointerImage = null;
                this.starImage = null;
                System.gc();
                if (bgImage == null) {
                    try {
                        bgImage = Image.createImage("/logo_background.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Builds only when no loader is running. Each stage from 1 to 9 gets its own
                // sprite sheet and binary data for the loading sprite, and stage 9 uses the other
                // SpriteData constructor with two file names and animation 1 instead of 7.
                if (mapLoader == null) {
                    Image heroImage;
                    switch (stageNumber) {
                        case 1:
                            try {
                                heroImage = Image.createImage("/hero1.png");
                            } catch (IOException e) {
                                e.printStackTrace();
                                heroImage = null;
                            }

                            this.actor = new WalkerState(new SpriteData(heroImage, "hero1.bin"));
                            this.actor.startAnim(7, 0);
                            break;
                        case 2:
                            try {
                                heroImage = Image.createImage("/hero2.png");
                            } catch (IOException e) {
                                e.printStackTrace();
                                heroImage = null;
                            }

                            this.actor = new WalkerState(new SpriteData(heroImage, "hero2.bin"));
                            this.actor.startAnim(7, 0);
                            break;
                        case 3:
                            try {
                                heroImage = Image.createImage("/hero3.png");
                            } catch (IOException e) {
                                e.printStackTrace();
                                heroImage = null;
                            }

                            this.actor = new WalkerState(new SpriteData(heroImage, "hero3.bin"));
                            this.actor.startAnim(7, 0);
                            break;
                        case 4:
                            try {
                                heroImage = Image.createImage("/hero8.png");
                            } catch (IOException e) {
                                e.printStackTrace();
                                heroImage = null;
                            }

                            this.actor = new WalkerState(new SpriteData(heroImage, "hero8.bin"));
                            this.actor.startAnim(7, 0);
                            break;
                        case 5:
                            try {
                                heroImage = Image.createImage("/enemy3.png");
                            } catch (IOException e) {
                                e.printStackTrace();
                                heroImage = null;
                            }

                            this.actor = new WalkerState(new SpriteData(heroImage, "enemy3.bin"));
                            this.actor.startAnim(7, 0);
                            break;
                        case 6:
                            try {
                                heroImage = Image.createImage("/enemy4.png");
                            } catch (IOException e) {
                                e.printStackTrace();
                                heroImage = null;
                            }

                            this.actor = new WalkerState(new SpriteData(heroImage, "enemy4.bin"));
                            this.actor.startAnim(7, 0);
                            break;
                        case 7:
                            try {
                                heroImage = Image.createImage("/enemy_mirror.png");
                            } catch (IOException e) {
                                e.printStackTrace();
                                heroImage = null;
                            }

                            this.actor = new WalkerState(new SpriteData(heroImage, "enemy_mirror.bin"));
                            this.actor.startAnim(7, 0);
                            break;
                        case 8:
                            try {
                                heroImage = Image.createImage("/boss.png");
                            } catch (IOException e) {
                                e.printStackTrace();
                                heroImage = null;
                            }

                            this.actor = new WalkerState(new SpriteData(heroImage, "boss.bin"));
                            this.actor.startAnim(7, 0);
                            break;
                        case 9:
                            this.actor = new WalkerState(new SpriteData("magic.png", "magic.bin"));
                            this.actor.startAnim(1, 0);
                    }

                    // The map is taken from the loader and the loader's own reference cleared, so
                    // that after mapLoader = null only scene holds the map.
                    scene = null;
                    mapLoader = new MapLoader(stageNumber);
                    scene = mapLoader.map;
                    mapLoader.map = null;
                    scene.setViewSize(screenWidth, screenHeight);
                    // The state moves to 3 in this same call, before run reaches repaint and
                    // processKey.
                    state = 3;
                    MapLoader.finished = true;
                    mapLoader = null;
                    System.gc();
                }
                break;
            // Story screen: loads the arrow, back and backdrop images if missing, and starts page
            // 100 the first time.
            case 6:
                try {
                    if (downImage == null) {
                        downImage = Image.createImage("/down.png");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    if (backImage == null) {
                        backImage = Image.createImage("/back.png");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (bgImage == null) {
                    try {
                        bgImage = Image.createImage("/logo_background.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Only -1 moves to 100, so a page already in progress, 100 or 200, is left alone
                // on later frames.
                if (-1 == this.storyPage) {
                    this.storyPage = 100;
                }
        }

    }

    /**
     * Switches to the loading state from the story screen or after a successful continue. It
     * clears the story page, asks drawLoading to save, restores the normal frame length and
     * releases the music before the stage is built.
     */
    private void startLoading() {
        this.storyPage = -1;
        state = 4;
        savePending = true;
        frameDelay = 50L;
        this.scrollPos = 0;
        if (soundEnabled) {
            music.release();
        }

    }

    /**
     * Only the intro advances a per-frame counter; in other states this does nothing.
     */
    private void updateIntro() {
        switch (state) {
            case 1:
                this.advanceIntro();
            default:
        }
    }

    /**
     * State 3 runs the full map update; state 5 runs only actions and effects. Both need scene to
     * be non-null, which loadScreen state 4 ensures before it switches to 3.
     */
    private static void updateScene() {
        if (state == 3) {
            scene.update();
        }

        if (state == 5) {
            scene.updateActions();
            scene.updateEffects();
        }

    }

    /**
     * Runs after each paint. keyCode holds the current key while it is held, so the same code is
     * handled every frame until keyReleased clears it.
     */
    private void processKey() {
        if (!keyReady) {
            keyReady = true;
        } else {
            // Code 6 ends the loop in any state, whatever screen is showing.
            if (keyCode == 6) {
                running = false;
            }

            switch (state) {
                case 2:
                    this.handleTitleKey(keyCode);
                    break;
                case 3:
                case 5:
                    scene.handleKey(keyCode);
                    break;
                case 6:
                    this.handleStoryKey(keyCode);
                    break;
                // Exit state: ends the loop on the frame after the exit entry is chosen, without
                // waiting for a key.
                case 7:
                    running = false;
            }

        }
    }

    /**
     * Returns null when the resource cannot be read, after printing the trace; callers keep that
     * null in their fields.
     */
    private static Image loadImage(String path) {
        Image image = null;

        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    private void handleHelpKey(int key) {
        switch (key) {
            case 1:
                // Up stops at the first page and down stops at the last, so pageIndex stays
                // between 0 and pageCount - 1.
                if (pageIndex > 0) {
                    --pageIndex;
                }
                break;
            case 2:
                if (pageIndex < pageCount - 1) {
                    ++pageIndex;
                }
                break;
            // Back returns to the main menu and rewinds to the first page for the next visit.
            case 7:
                mode = 0;
                pageIndex = 0;
        }

    }

    /**
     * Draws one help page over the backdrop. The x argument is used as the top y of the text, and
     * width is the text column width, centred on screen. The first call wraps the text and counts
     * pages; for example 45 lines with height 140 and a 14 px font give 10 lines per page and 5
     * pages.
     */
    public static void drawHelp(Graphics g, Font font, int x, int width, int height) {
        Font oldFont = g.getFont();
        g.setFont(font);
        if (helpLines == null) {
            helpLines = StageLoader.wrapText(helpText, font, width, "");
            linesPerPage = height / font.getHeight();
            int pages = helpLines.size() / linesPerPage;
            if (helpLines.size() % linesPerPage == 0) {
                pageCount = pages;
            } else {
                pages++;
                pageCount = pages;
            }

            pageIndex = 0;
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(bgImage, 0, 0, 0);
        g.setColor(255, 255, 255);
        g.drawImage(backImage, screenWidth, screenHeight, 40);

        int arrowW;
        // Stops after linesPerPage lines or when the list runs out, so the last page can be
        // shorter.
        for (arrowW = 0; arrowW < linesPerPage && helpLines.size() != pageIndex * linesPerPage + arrowW; ++arrowW) {
            StageLoader.drawOutlinedText(g, (String) helpLines.elementAt(pageIndex * linesPerPage + arrowW), 255, 255, 255, 0, 0, 255, (screenWidth - width) / 2, x + (arrowW + 1) * font.getHeight(), 20);
        }

        // From here arrowW is one arrow frame's width, because the loop variable is reused.
        arrowW = downImage.getWidth() / 3;
        int arrowH = downImage.getHeight();
        // The up arrow is the down arrow turned 180° through DirectUtils and is shown only after
        // page one; the plain down arrow is shown only before the last page.
        if (pageIndex > 0) {
            g.setClip((screenWidth - arrowW) / 2, x - arrowH + font.getHeight(), arrowW, arrowH);
            drawImage(g, downImage, (screenWidth - arrowW) / 2 - animFrame * arrowW, font.getHeight() + (x - arrowH), 0, 180);
        }

        if (pageIndex < pageCount - 1) {
            g.setClip((screenWidth - arrowW) / 2, x + height - arrowH + font.getHeight(), arrowW, arrowH);
            g.drawImage(downImage, (screenWidth - arrowW) / 2 - arrowW * animFrame, font.getHeight() + (x + height - arrowH), 0);
        }

        g.setFont(oldFont);
        // Shows label 2 of the menu strip as the screen title, centred at y 30.
        g.setClip(screenWidth / 2 - menuWidth[2] / 2, 30 - menuImage.getHeight() / 2, menuWidth[2], menuImage.getHeight());
        g.drawImage(menuImage, screenWidth / 2 + (menuImage.getWidth() / 2 - (menuX[2] + menuWidth[2] / 2)), 30, 3);
    }

    /**
     * Draws the story screen: an inset picture at the top and intro text scrolling up in a box
     * below it. It advances storyPage when a page finishes. The pad and spare arguments are not
     * read.
     */
    private void drawStory(Graphics g, Font font, int x, int pad, int width, int spare, int lineStep) {
        // Advances the shared arrow frame once per story paint.
        animFrame++;
        animFrame %= 3;
        int arrowW = downImage.getWidth() / 3;
        int arrowH = downImage.getHeight();

        // Any inset image that failed to load is retried by index. Note that these names start
        // from inset0, while loadScreen uses inset1 and inset2.
        for (int idx = 0; idx < this.insetImages.length; idx++) {
            if (this.insetImages[idx] == null) {
                try {
                    this.insetImages[idx] = Image.createImage(new StringBuffer().append("/inset").append(idx).append(".png").toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Font oldFont = g.getFont();
        g.setFont(font);
        g.setColor(0, 0, 0);
        // margin centres the picture horizontally and is reused as its top gap. For a 136 px wide
        // picture, margin = (176 - 136) / 2 = 20, so the text box starts at 40 + picture height.
        int imgW = this.insetImages[0].getWidth();
        int imgH = this.insetImages[0].getHeight();
        int margin = screenWidth - imgW >> 1;
        g.setClip(margin, margin, imgW, imgH);
        // The page's text is rewrapped on every paint, and only pages 100 and 200 have a picture
        // and text.
        switch (this.storyPage) {
            case 100:
                g.drawImage(this.insetImages[0], margin, margin, 0);
                this.currentTextLines = StageLoader.wrapText(introText1, font, width, "");
                break;
            case 200:
                g.drawImage(this.insetImages[1], margin, margin, 0);
                this.currentTextLines = StageLoader.wrapText(introText2, font, width, "");
        }

        // The text box fills the height left below the picture and its two margins.
        int boxTop = (margin << 1) + imgH;
        int boxH = screenHeight - imgH - (margin << 1);
        g.setClip(x, boxTop, width, boxH);
        // Scroll length in frames is text height / lineStep plus the box height, so the text
        // enters at the bottom and leaves fully at the top. With 12 lines of a 13 px font and
        // lineStep 1 in a 100 px box that gives 156 + 100 = 256 frames; a text part of 0 gets one
        // extra frame.
        if (this.scrollTotal == -1) {
            if (this.currentTextLines.size() * font.getHeight() / lineStep == 0) {
                this.scrollTotal = this.currentTextLines.size() * font.getHeight() / lineStep + 1 + boxH;
                this.scrollPos = 0;
                this.scrollDelay = -1;
            } else {
                this.scrollTotal = this.currentTextLines.size() * font.getHeight() / lineStep + boxH;
                this.scrollPos = 0;
                this.scrollDelay = -1;
            }

            // Keeps the length at least one box height in frames.
            if (boxH / lineStep > this.scrollTotal) {
                this.scrollTotal = boxH / lineStep;
            }
        }

        int lineIdx;
        // Each line's y starts just below the box and rises lineStep pixels per frame, so after
        // scrollPos frames line i sits at boxTop + boxH - (scrollPos + 1) × lineStep + i ×
        // lineHeight.
        if (this.scrollPos < this.scrollTotal) {
            for (lineIdx = 0; lineIdx < this.currentTextLines.size(); lineIdx++) {
                int draw = 1;
                String line = (String) this.currentTextLines.elementAt(lineIdx);
                int lineH = font.getHeight();
                int lineY = boxTop + boxH - (this.scrollPos + 1) * lineStep + lineIdx * lineH;
                g.setColor(255, 255, 255);
                // 上下边缘处的行不绘制，靠近边缘的行变暗
                if (lineY + lineH >= boxTop + boxH && lineY < boxTop + boxH) {
                    draw = 0;
                }

                if (lineH * 2 + lineY >= boxTop + boxH && lineY + lineH < boxTop + boxH) {
                    g.setColor(200, 200, 200);
                }

                // The same rule at the top edge: a line crossing it is hidden, and a line starting
                // within one line height below it is grey.
                if (lineY <= boxTop && lineY + lineH > boxTop) {
                    draw = 0;
                }

                if (lineY - lineH <= boxTop && lineY > boxTop) {
                    g.setColor(200, 200, 200);
                }

                if (draw != 0) {
                    g.drawString(line, x, lineY, 20);
                }
            }
        }

        // When scrollPos reaches scrollTotal the first time, it steps back one and holds for a
        // frame with scrollDelay 0. The next time it reaches the end, page 100 moves to 200 and
        // page 200 starts loading; with a total of 256, the text is held at 255 for one extra
        // frame.
        if (++this.scrollPos == this.scrollTotal) {
            if (this.scrollDelay == -1) {
                this.scrollPos--;
                this.scrollDelay = 0;
            } else if (this.scrollDelay == 0) {
                switch (this.storyPage) {
                    case 100:
                        this.storyPage = 200;
                        // -1 makes the next paint recompute the length and reset scrollPos to 0
                        // for the new page.
                        this.scrollTotal = -1;
                        break;
                    case 200:
                        this.startLoading();
                        this.storyPage = -1;
                        this.scrollTotal = -1;
                }
            } else {
                // A positive delay holds the last position and counts down one per frame.
                this.scrollPos--;
                this.scrollDelay--;
            }
        }

        // Animated arrow in the bottom-right corner, one frame wide.
        g.setClip(screenWidth - arrowW, screenHeight - arrowH, arrowW, arrowH);
        g.drawImage(downImage, screenWidth - arrowW - arrowW * animFrame, screenHeight - arrowH, 0);
        g.setFont(oldFont);
    }

    /**
     * Draws through Nokia DirectGraphics so that a transform can be applied: 90, 180 and 270
     * rotate, and 8192 flips horizontally.
     */
    public static void drawImage(Graphics g, Image image, int x, int y, int anchor, int transform) {
        DirectUtils.getDirectGraphics(g).drawImage(image, x, y, anchor, transform);
    }

    /**
     * Options screen over the backdrop: a title label at y 30, a second label at y 60 that depends
     * on whether the volume is 0, left and right arrows, and five volume bars.
     */
    public static void drawOptions(Graphics g) {
        // Offsets and widths of the options labels inside menuImage, placed with the same centring
        // formula as menuX; anchor 17 is HCENTER | TOP.
        int[] textX = new int[]{258, 294, 312};
        int[] textW = new int[]{36, 18, 18};
        int[] textY = new int[]{30, 60, 60};
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(bgImage, 0, 0, 0);
        g.drawImage(backImage, screenWidth, screenHeight, 40);
        g.setClip(screenWidth / 2 - textW[0] / 2, textY[0], textW[0], menuImage.getHeight());
        g.drawImage(menuImage, screenWidth / 2 + (menuImage.getWidth() / 2 - (textX[0] + textW[0] / 2)), textY[0], 17);
        if (volume == 0) {
            g.setClip(screenWidth / 2 - textW[1] / 2, textY[1], textW[1], menuImage.getHeight());
            g.drawImage(menuImage, screenWidth / 2 + (menuImage.getWidth() / 2 - (textX[1] + textW[1] / 2)), textY[1], 17);
        } else {
            g.setClip(screenWidth / 2 - textW[2] / 2, textY[2], textW[2], menuImage.getHeight());
            g.drawImage(menuImage, screenWidth / 2 + (menuImage.getWidth() / 2 - (textX[2] + textW[2] / 2)), textY[2], 17);
        }

        int[] arrowPos = new int[]{30, 130};
        int arrowW = downImage.getWidth() / 3;
        int arrowH = downImage.getHeight();
        // Rotating by 90 or 270 swaps the arrow's sides, so the clip is arrowH wide and arrowW
        // tall, and the frame is chosen by shifting y instead of x.
        g.setClip(arrowPos[0], arrowPos[1], arrowH, arrowW);
        drawImage(g, downImage, arrowPos[0], arrowPos[1] - animFrame * arrowW, 20, 270);
        g.setClip(screenWidth - arrowPos[0] - arrowW, arrowPos[1], arrowH, arrowW);
        drawImage(g, downImage, screenWidth - arrowPos[0] - arrowW, arrowPos[1] - animFrame * arrowW, 20, 90);
        int[] iconPos = new int[]{54, 165};
        g.setClip(0, 0, screenWidth, screenHeight);

        // Bar i is 14 px right of bar i - 1 with bottoms at y 165, outlined, drawn empty, then
        // overlaid full when volume / 20 > i; volume 60 lights bars 0, 1 and 2.
        for (int idx = 0; idx < 5; idx++) {
            g.setColor(13421772);
            g.drawRect(iconPos[0] + idx * 14 - 1, iconPos[1] - (idx + 1) * 16 - 1, 7, (idx + 1) * 16 + 1);
            g.drawImage(volumeBarImages[idx * 2], iconPos[0] + idx * 14, iconPos[1] - (idx + 1) * 16, 0);
            if (volume / 20 > idx) {
                g.drawImage(volumeBarImages[idx * 2 + 1], iconPos[0] + idx * 14, iconPos[1] - (idx + 1) * 16, 0);
            }
        }

    }

    /**
     * Releases the player when sound is on, like onHide and startLoading.
     */
    public static void stopMusic() {
        if (soundEnabled) {
            music.release();
        }
    }

    /**
     * Title screen: the final intro picture, the selected label at y 175, pointers 5 px outside it
     * on both sides, and the animated arrow at the bottom left.
     */
    private void drawTitle(Graphics g) {
        int arrowW = downImage.getWidth() / 3;
        int arrowH = downImage.getHeight();
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(bgImage, 0, 0, 0);
        g.drawImage(titleImages[3], 0, 0, 20);
        g.drawImage(titleImages[7], 2, 3, 20);
        g.drawImage(starImage, screenWidth >> 1, screenHeight - 2, 33);
        g.setClip(screenWidth / 2 - menuWidth[this.menuSelection] / 2, 175 - pointerImage.getHeight() / 2, menuWidth[this.menuSelection], pointerImage.getHeight());
        g.drawImage(menuImage, screenWidth / 2 + (menuImage.getWidth() / 2 - (menuX[this.menuSelection] + menuWidth[this.menuSelection] / 2)), 175, 3);
        g.setClip(0, 175 - pointerImage.getHeight() / 2, screenWidth, pointerImage.getHeight());
        // Anchor 10 is RIGHT | VCENTER and 6 is LEFT | VCENTER, so the flipped left pointer ends 5
        // px left of the label and the right pointer starts 5 px right of it.
        drawImage(g, pointerImage, (screenWidth - menuWidth[this.menuSelection]) / 2 - 5, 175, 10, 8192);
        drawImage(g, pointerImage, (screenWidth + menuWidth[this.menuSelection]) / 2 + 5, 175, 6, 0);
        g.setClip(0, screenHeight - arrowH, arrowW, arrowH);
        g.drawImage(downImage, 0 - animFrame * arrowW, screenHeight - arrowH, 0);
    }

    /**
     * Title-state painter. Counting cooldown down here ties the key repeat delay to paint frames,
     * and modes other than 0, 4 and 5 draw nothing.
     */
    private void drawScene(Graphics g) {
        if (this.cooldown > 0) {
            this.cooldown--;
        }

        animFrame++;
        animFrame %= 3;
        switch (this.mode) {
            case 0:
                this.drawTitle(g);
                break;
            case 4:
                // Help text starts at y 40 in a 140 × 140 box with the medium font.
                drawHelp(g, fontMedium, 40, 140, 140);
                break;
            case 5:
                drawOptions(g);
        }

    }

    /**
     * Loading overlay: a 100 px bar at x 40 that fills one pixel per percent, the percentage just
     * right of the fill, a centred label, and the loading sprite walking along the bar. It also
     * writes the save record once after startLoading.
     */
    private void drawLoading(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0, 0, 0);
        g.setColor(255, 255, 255);
        g.drawRect(39, screenHeight - 30 - 10 - 1, 101, 11);
        g.setColor(0, 0, 255);
        g.fillRect(40, screenHeight - 30 - 10, loadProgress * 100 / 100, 10);
        StageLoader.drawOutlinedText(g, new StringBuffer().append(loadProgress).append("%").toString(), 255, 255, 255, 0, 0, 255, loadProgress * 100 / 100 + 40, screenHeight - 25, 17);
        StageLoader.drawOutlinedText(g, "载入...", 255, 255, 255, 0, 0, 255, screenWidth / 2, screenHeight / 2, 17);
        if (this.actor != null) {
            // The sprite's x follows loadProgress + 40, so it rides on the end of the fill, and it
            // advances one animation frame per paint.
            this.actor.drawOffset(g, loadProgress + 40, screenHeight - 30 - 10 - 1, 0, 0);
            this.actor.advanceFrame();
        }

        // Runs once per startLoading call, because the flag is cleared below even for stage 1 or
        // when the store throws.
        if (savePending) {
            // 进入新关卡时保存进度：最后一条记录被替换
            if (stageNumber != 1) {
                try {
                    // The store is created if missing; if it already has records, the one with the
                    // highest ID so far is deleted before the new one is added.
                    this.recordStore = javax.microedition.rms.RecordStore.openRecordStore("RS_Angel", true);
                    if (this.recordStore.getNumRecords() != 0) {
                        this.recordStore.deleteRecord(this.recordStore.getNextRecordID() - 1);
                    }

                    // Record layout: three bytes per saved unit (id, level, experience), then one
                    // byte for the stage index. For example, 2 units give 7 bytes, with the stage
                    // at byte 6. Each value is cut to its low 8 bits.
                    byte[] data = new byte[GameMap.savedUnits.size() * 3 + 1];
                    // Units are written in the order the savedUnits enumeration gives them;
                    // loadSave reads them back three bytes at a time.
                    Enumeration enumeration = GameMap.savedUnits.elements();

                    for (int idx = 0; enumeration.hasMoreElements(); idx++) {
                        ExtraObject unit = (ExtraObject) enumeration.nextElement();
                        data[idx * 3] = (byte) unit.unitId;
                        data[idx * 3 + 1] = (byte) unit.level;
                        data[idx * 3 + 2] = (byte) unit.experience;
                    }

                    // The stage goes in the last byte, which loadSave reads as data[length - 1].
                    data[GameMap.savedUnits.size() * 3] = (byte) stageNumber;
                    this.recordStore.addRecord(data, 0, data.length);
                    this.recordStore.closeRecordStore();
                    this.recordStore = null;
                } catch (javax.microedition.rms.RecordStoreNotFoundException e) {
                    e.printStackTrace();
                } catch (javax.microedition.rms.InvalidRecordIDException e) {
                    e.printStackTrace();
                } catch (javax.microedition.rms.RecordStoreException e) {
                    e.printStackTrace();
                }
            }

            savePending = false;
        }

    }

    /**
     * Intro timeline by introTick at 50 ms per frame. Ticks 0 to 19 show the first logo and 20 to
     * 39 the second on white. Tick 40 starts the title music. From tick 43 the title builds up in
     * three-tick steps, and at 92 it waits for the pointer slide and then moves to the title
     * state.
     */
    private void drawIntro(Graphics g) {
        if (this.logoImages != null) {
            // Twenty ticks at 50 ms keep each logo up for about one second.
            if (this.introTick < 20) {
                g.drawImage(this.logoImages[0], 0, 0, 20);
            }

            if (this.introTick >= 20 && this.introTick < 40) {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(this.logoImages[1], screenWidth / 2, screenHeight / 2, 3);
            }

            if (this.introTick == 40 && soundEnabled) {
                music.play(0, true);
            }

            if (this.introTick > 40) {
                g.setClip(0, 0, screenWidth, screenHeight);
                if (this.introTick > 40 && this.introTick < 43) {
                    g.drawImage(bgImage, 0, 0, 0);
                }

                if (this.introTick >= 43 && this.introTick < 46) {
                    g.drawImage(bgImage, 0, 0, 0);
                    g.drawImage(this.titleImages[0], 78, 79, 20);
                }

                if (this.introTick >= 46 && this.introTick < 49) {
                    g.drawImage(bgImage, 0, 0, 0);
                    g.drawImage(this.titleImages[1], 0, 0, 20);
                }

                if (this.introTick >= 49 && this.introTick < 52) {
                    g.drawImage(bgImage, 0, 0, 0);
                    g.drawImage(this.titleImages[2], 0, 0, 20);
                }

                if (this.introTick >= 52 && this.introTick < 55) {
                    g.drawImage(bgImage, 0, 0, 0);
                    g.drawImage(this.titleImages[3], 0, 0, 20);
                }

                if (this.introTick >= 55 && this.introTick < 58) {
                    g.drawImage(bgImage, 0, 0, 0);
                    g.drawImage(this.titleImages[3], 0, 0, 20);
                    g.drawImage(this.titleImages[4], 0, 0, 20);
                }

                if (this.introTick >= 58 && this.introTick < 61) {
                    g.drawImage(bgImage, 0, 0, 0);
                    g.drawImage(this.titleImages[3], 0, 0, 20);
                    g.drawImage(this.titleImages[5], 0, 0, 20);
                }

                if (this.introTick >= 61 && this.introTick < 64) {
                    g.drawImage(bgImage, 0, 0, 0);
                    g.drawImage(this.titleImages[3], 0, 0, 20);
                    g.drawImage(this.titleImages[5], 0, 0, 20);
                    g.drawImage(this.titleImages[6], 2, 58, 20);
                }

                if (this.introTick >= 64 && this.introTick < 67) {
                    g.drawImage(bgImage, 0, 0, 0);
                    g.drawImage(this.titleImages[3], 0, 0, 20);
                    g.drawImage(this.titleImages[5], 0, 0, 20);
                    g.drawImage(this.titleImages[7], 2, 58, 20);
                }

                if (this.introTick >= 67 && this.introTick < 80) {
                    g.drawImage(bgImage, 0, 0, 0);
                    g.drawImage(this.titleImages[3], 0, 0, 20);
                    g.drawImage(this.titleImages[5], 0, 0, 20);
                    g.drawImage(this.titleImages[7], 2, 58, 20);
                    g.drawImage(this.starImage, screenWidth >> 1, screenHeight - 2, 33);
                }

                // 标题逐帧上移
                titleSlide:
                {
                    // Ticks 81 to 91 raise the title picture by 5 px per tick, from y 53 to 3,
                    // over the title picture in slot 3 and a changing character picture.
                    if (this.introTick >= 80 && this.introTick < 92) {
                        switch (this.introTick) {
                            case 81:
                                g.drawImage(bgImage, 0, 0, 0);
                                g.drawImage(this.titleImages[3], 0, 0, 20);
                                g.drawImage(this.titleImages[5], 0, 0, 20);
                                g.drawImage(this.titleImages[7], 2, 53, 20);
                                g.drawImage(this.starImage, screenWidth >> 1, screenHeight - 2, 33);
                                break titleSlide;
                            case 82:
                                g.drawImage(bgImage, 0, 0, 0);
                                g.drawImage(this.titleImages[3], 0, 0, 20);
                                g.drawImage(this.titleImages[4], 0, 0, 20);
                                g.drawImage(this.titleImages[7], 2, 48, 20);
                                g.drawImage(this.starImage, screenWidth >> 1, screenHeight - 2, 33);
                                break titleSlide;
                            case 83:
                                g.drawImage(bgImage, 0, 0, 0);
                                g.drawImage(this.titleImages[3], 0, 0, 20);
                                g.drawImage(this.titleImages[4], 0, 0, 20);
                                g.drawImage(this.titleImages[7], 2, 43, 20);
                                g.drawImage(this.starImage, screenWidth >> 1, screenHeight - 2, 33);
                                break titleSlide;
                            case 84:
                                g.drawImage(bgImage, 0, 0, 0);
                                g.drawImage(this.titleImages[3], 0, 0, 20);
                                g.drawImage(this.titleImages[4], 0, 0, 20);
                                g.drawImage(this.titleImages[7], 2, 38, 20);
                                g.drawImage(this.starImage, screenWidth >> 1, screenHeight - 2, 33);
                                break titleSlide;
                            case 85:
                                g.drawImage(bgImage, 0, 0, 0);
                                g.drawImage(this.titleImages[3], 0, 0, 20);
                                g.drawImage(this.titleImages[4], 0, 0, 20);
                                g.drawImage(this.titleImages[7], 2, 33, 20);
                                g.drawImage(this.starImage, screenWidth >> 1, screenHeight - 2, 33);
                                break titleSlide;
                            case 86:
                                g.drawImage(bgImage, 0, 0, 0);
                                g.drawImage(this.titleImages[3], 0, 0, 20);
                                g.drawImage(this.titleImages[7], 2, 28, 20);
                                g.drawImage(this.starImage, screenWidth >> 1, screenHeight - 2, 33);
                                break titleSlide;
                            case 87:
                                g.drawImage(bgImage, 0, 0, 0);
                                g.drawImage(this.titleImages[3], 0, 0, 20);
                                g.drawImage(this.titleImages[7], 2, 23, 20);
                                g.drawImage(this.starImage, screenWidth >> 1, screenHeight - 2, 33);
                                break titleSlide;
                            case 88:
                                g.drawImage(bgImage, 0, 0, 0);
                                g.drawImage(this.titleImages[3], 0, 0, 20);
                                g.drawImage(this.titleImages[7], 2, 18, 20);
                                g.drawImage(this.starImage, screenWidth >> 1, screenHeight - 2, 33);
                                break titleSlide;
                            case 89:
                                g.drawImage(bgImage, 0, 0, 0);
                                g.drawImage(this.titleImages[3], 0, 0, 20);
                                g.drawImage(this.titleImages[7], 2, 13, 20);
                                g.drawImage(this.starImage, screenWidth >> 1, screenHeight - 2, 33);
                                break titleSlide;
                            case 90:
                                g.drawImage(bgImage, 0, 0, 0);
                                g.drawImage(this.titleImages[3], 0, 0, 20);
                                g.drawImage(this.titleImages[7], 2, 8, 20);
                                g.drawImage(this.starImage, screenWidth >> 1, screenHeight - 2, 33);
                                break titleSlide;
                            case 91:
                                g.drawImage(bgImage, 0, 0, 0);
                                g.drawImage(this.titleImages[3], 0, 0, 20);
                                g.drawImage(this.titleImages[7], 2, 3, 20);
                                g.drawImage(this.starImage, screenWidth >> 1, screenHeight - 2, 33);
                        }
                    }
                }

                // Tick 92 holds the final title frame while the pointers slide in; the slide runs
                // at 5 ms frames over 35 steps, slideX 0 to 34.
                if (this.introTick == 92) {
                    g.drawImage(bgImage, 0, 0, 0);
                    g.drawImage(this.titleImages[3], 0, 0, 20);
                    g.drawImage(this.titleImages[7], 2, 3, 20);
                    g.drawImage(this.starImage, screenWidth >> 1, screenHeight - 2, 33);
                    if (this.slideLimit == -1) {
                        this.slideLimit = (screenWidth - 40) / 4;
                        this.slideX = 0;
                        frameDelay = 5L;
                    }

                    // 两侧指针向中间滑入，滑入期间停留在此帧
                    if (this.slideX <= this.slideLimit) {
                        // Cancels this frame's advanceIntro, so the tick stays at 92 until the
                        // slide ends.
                        this.introTick--;
                        // After slideX passes 176 / 8 + 3 = 25, the label is revealed from its
                        // centre through a clip slideX × 8 - 186 px wide. At 26 that is 22 px from
                        // x 77, at 27 it is 30 px, and from 28 on the full 36 px label shows.
                        if (this.slideX > screenWidth / 8 + 3) {
                            if (this.slideX * 4 * 2 - screenWidth - 10 < menuWidth[0]) {
                                g.setClip(screenWidth - this.slideX * 4 + 5, 175 - pointerImage.getHeight() / 2, this.slideX * 4 * 2 - screenWidth - 10, pointerImage.getHeight());
                            } else {
                                g.setClip(screenWidth / 2 - menuWidth[0] / 2, 175 - pointerImage.getHeight() / 2, menuWidth[0], pointerImage.getHeight());
                            }

                            g.drawImage(menuImage, screenWidth / 2 + (menuImage.getWidth() / 2 - (menuX[0] + menuWidth[0] / 2)), 175, 3);
                        }

                        // The pointers move 4 px per step: the left one is anchored by its right
                        // edge at slideX × 4 and the flipped right one by its left edge at
                        // screenWidth - slideX × 4.
                        g.setClip(0, 175 - pointerImage.getHeight() / 2, screenWidth, pointerImage.getHeight());
                        drawImage(g, pointerImage, this.slideX * 4, 175, 10, 0);
                        drawImage(g, pointerImage, screenWidth - this.slideX * 4, 175, 6, 8192);
                        ++this.slideX;
                        return;
                    }

                    // When the slide ends, the tick moves to 93, the frame length goes back to 50
                    // ms and the title state takes over. In this same call the block below draws
                    // the finished frame with the first label and pointers.
                    this.introTick++;
                    frameDelay = 50L;
                    state = 2;
                }

                if (this.introTick >= 93 && this.introTick < 103) {
                    g.drawImage(bgImage, 0, 0, 0);
                    g.drawImage(this.titleImages[3], 0, 0, 20);
                    g.drawImage(this.titleImages[7], 2, 3, 20);
                    g.drawImage(this.starImage, screenWidth >> 1, screenHeight - 2, 33);
                    g.setClip(screenWidth / 2 - menuWidth[0] / 2, 175 - pointerImage.getHeight() / 2, menuWidth[0], pointerImage.getHeight());
                    g.drawImage(menuImage, screenWidth / 2 + (menuImage.getWidth() / 2 - (menuX[0] + menuWidth[0] / 2)), 175, 3);
                    g.setClip(0, 175 - pointerImage.getHeight() / 2, screenWidth, pointerImage.getHeight());
                    drawImage(g, pointerImage, this.slideX * 4, 175, 10, 0);
                    drawImage(g, pointerImage, screenWidth - this.slideX * 4, 175, 6, 8192);
                }
            }
        }

    }

    /**
     * Back on the story screen skips the rest of the text and starts loading stage 1.
     */
    private void handleStoryKey(int key) {
        switch (key) {
            case 7:
                this.startLoading();
                break;
        }

    }

    /**
     * Left and right change the volume by 20 within 0 to 100 and pass it to the player even when
     * it did not change; back returns to the main menu.
     */
    private void handleOptionKey(int key) {
        switch (key) {
            case 3:
                if (volume > 0) {
                    volume -= 20;
                }

                music.setVolume(volume);
                break;
            case 4:
                if (volume < 100) {
                    volume += 20;
                }

                music.setVolume(volume);
                break;
            case 7:
                this.mode = 0;
        }

    }

    /**
     * Up and left select the previous entry and down and right the next, wrapping round all five.
     * Confirm acts on the highlighted entry.
     */
    private void handleMainKey(int key) {
        switch (key) {
            case 1:
                if (this.menuSelection == 0) {
                    this.menuSelection = menuWidth.length - 1;
                } else {
                    this.menuSelection--;
                }
                break;
            case 2:
                this.menuSelection = (this.menuSelection + 1) % menuWidth.length;
                break;
            case 3:
                if (this.menuSelection == 0) {
                    this.menuSelection = menuWidth.length - 1;
                } else {
                    this.menuSelection--;
                }
                break;
            case 4:
                this.menuSelection = (this.menuSelection + 1) % menuWidth.length;
                break;
            case 5:
                switch (this.menuSelection) {
                    // New game: switches to the story screen with stage 1. mode ends back at 0, so
                    // the title returns to the main menu later.
                    case 0:
                        this.mode = 1;
                        state = 6;
                        stageNumber = 1;
                        frameDelay = 50L;
                        this.mode = 0;
                        break;
                    case 1:
                        // Continue: starts loading only when a saved record was read.
                        if (this.loadSave()) {
                            this.startLoading();
                        }
                        break;
                    case 2:
                        this.mode = 4;
                        break;
                    case 3:
                        this.mode = 5;
                        break;
                    case 4:
                        // Exit: state 7 makes processKey end the loop on the next frame.
                        this.mode = 6;
                        state = 7;
                }
        }

    }

    /**
     * Only handles keys when cooldown is 0. A direction or confirm key then sets 4, and since
     * drawScene counts it down once per frame, a held key is handled every fourth frame, about 200
     * ms at 50 ms per frame. Back sets no cooldown.
     */
    private void handleTitleKey(int key) {
        if (this.cooldown == 0) {
            switch (key) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    if (this.cooldown == 0) {
                        this.cooldown = 4;
                    }
                    break;
            }

            switch (this.mode) {
                case 0:
                    this.handleMainKey(key);
                    break;
                case 4:
                    this.handleHelpKey(key);
                    break;
                case 5:
                    this.handleOptionKey(key);
            }
        }

    }

    /**
     * Called once per intro frame by updateIntro; drawIntro undoes it to hold a tick.
     */
    private void advanceIntro() {
        this.introTick++;
    }

    /**
     * Reads the record with the highest ID so far into GameMap.savedUnits and sets stageNumber
     * from its last byte. Returns false when the store is empty or throws, so the caller then does
     * not start loading.
     */
    private boolean loadSave() {
        try {
            // Opening with create set to true makes an empty store on first run, which then
            // returns false below.
            this.recordStore = javax.microedition.rms.RecordStore.openRecordStore("RS_Angel", true);
            if (this.recordStore.getNumRecords() == 0) {
                this.recordStore.closeRecordStore();
                this.recordStore = null;
                return false;
            }

            byte[] data = this.recordStore.getRecord(this.recordStore.getNextRecordID() - 1);

            int idx;
            // Steps three bytes at a time up to the stage byte; a 7-byte record gives units at 0
            // and 3 and stops before 6. Each value comes back as a signed byte, so stored values
            // 128 to 255 read as -128 to -1.
            for (idx = 0; idx < data.length - 1; idx += 3) {
                ExtraObject unit = new ExtraObject(data[idx], data[idx + 1], data[idx + 2]);
                // Units are keyed by their id as a decimal string, so a repeated id replaces the
                // earlier entry.
                GameMap.savedUnits.put(String.valueOf(data[idx]), unit);
            }

            // The trailing byte becomes the stage to load. startLoading then moves to state 4,
            // which builds it.
            stageNumber = data[data.length - 1];
            this.recordStore.closeRecordStore();
            this.recordStore = null;
            return true;
        } catch (javax.microedition.rms.RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (javax.microedition.rms.InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (javax.microedition.rms.RecordStoreException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Called when the canvas is hidden: stops frame work in run and releases the music.
     */
    @Override
    public final void onHide() {
        this.active = false;
        if (soundEnabled && music != null) {
            music.release();
        }

    }

    /**
     * Resumes frames and replays musicTrack only on the title, story and play screens, and only
     * for tracks 0 or 1.
     */
    @Override
    public final void onShow() {
        this.active = true;
        if (soundEnabled && (state == 2 || state == 6 || state == 3 || state == 5) && (musicTrack == 0 || musicTrack == 1) && music != null) {
            music.play(musicTrack, true);
        }

    }

    /**
     * Called from run's repaint and serviceRepaints, so it runs on the game thread's frame
     * schedule. It draws one screen per state and drops the map when a non-play screen is showing.
     */
    @Override
    public final void paint(Graphics g) {
        if (runtime == null) {
            runtime = Runtime.getRuntime();
        }

        if (running) {
            switch (state) {
                case 1:
                    this.drawIntro(g);
                    g.setColor(255, 255, 255);
                    if (scene != null) {
                        scene = null;
                    }
                    break;
                case 2:
                    this.drawScene(g);
                    g.setColor(255, 255, 255);
                    if (scene != null) {
                        scene = null;
                        System.gc();
                    }
                    break;
                case 3:
                case 5:
                    // The clip is reset around the map draw, because scene.draw may leave a
                    // smaller clip behind.
                    g.setClip(0, 0, screenWidth, screenHeight);
                    scene.draw(g);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(0, 0, 0);
                    g.setColor(0, 0, 0);
                    break;
                case 4:
                    // The backdrop is drawn first because drawLoading only overlays the bar, text
                    // and sprite.
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawImage(bgImage, 0, 0, 0);
                    this.drawLoading(g);
                    g.setColor(255, 255, 255);
                    break;
                case 6:
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawImage(bgImage, 0, 0, 0);
                    // Story text in the small font at x 20, 140 px wide, moving 1 px per frame;
                    // the 40 and 150 arguments are not read by drawStory.
                    this.drawStory(g, fontSmall, 20, 40, 140, 150, 1);
                    g.setColor(255, 255, 255);
                    if (scene != null) {
                        scene = null;
                        System.gc();
                    }
            }

        }
    }

    /**
     * Runs on the event thread and only records the key; acting on it is left to processKey on the
     * game thread.
     */
    @Override
    public final void keyPressed(int key) {
        super.keyPressed(key);
        // Maps raw codes onto internal codes: 1 up, 2 down, 3 left, 4 right, 5 confirm, 7 back. A
        // code that is not listed leaves keyCode at its previous value, which keyReleased resets to 0 on
        // release.
        switch (key) {
            // The raw codes 1, 2, 5 and 6 match the Canvas game action values UP, LEFT, RIGHT and
            // DOWN, and are mapped to the same moves as the numbered keys in each group.
            case -7:
                keyCode = 7;
                break;
            case -6:
            case -5:
            case KEY_NUM5:
                keyCode = 5;
                break;
            case -4:
            case 5:
            case KEY_NUM6:
                keyCode = 4;
                break;
            case -3:
            case 2:
            case KEY_NUM4:
                keyCode = 3;
                break;
            case -2:
            case 6:
            case KEY_NUM8:
                keyCode = 2;
                break;
            case -1:
            case 1:
            case KEY_NUM2:
                keyCode = 1;
        }

        // Created on the first key press, with all five entries 0.
        if (this.keyHistory == null) {
            this.keyHistory = new int[]{0, 0, 0, 0, 0};
        }

        int idx;
        // Shifts the history one place left, dropping the oldest code, so that slot 4 can take the
        // new one.
        for (idx = 0; idx < this.keyHistory.length - 1; idx++) {
            this.keyHistory[idx] = this.keyHistory[idx + 1];
        }

        // 最近五次按键为 0 3 7 9 1 或 0 7 3 9 1 时产生特殊按键码
        this.keyHistory[4] = key;
        // Raw key codes are compared here, not the mapped keyCode. Digit keys report their
        // character codes, so KEY_NUM0 is '0'. This sequence and the one below it override
        // keyCode for the current press only.
        if (this.keyHistory[0] == KEY_NUM0 && this.keyHistory[1] == KEY_NUM3 && this.keyHistory[2] == KEY_NUM7 && this.keyHistory[3] == KEY_NUM9 && this.keyHistory[4] == KEY_NUM1) {
            // Holds only until keyReleased clears keyCode, so code 9 is seen for as long as the
            // final key is held.
            keyCode = 9;
        }

        if (this.keyHistory[0] == KEY_NUM0 && this.keyHistory[1] == KEY_NUM7 && this.keyHistory[2] == KEY_NUM3 && this.keyHistory[3] == KEY_NUM9 && this.keyHistory[4] == KEY_NUM1) {
            keyCode = 10;
        }

    }

    @Override
    public final void keyReleased(int key) {
        super.keyReleased(key);
        // Clearing on release means a held key is seen on every frame until it is let go, which is
        // why handleTitleKey adds a cooldown.
        keyCode = 0;
    }

    /**
     * Game loop. Each frame loads resources, updates, paints and waits until paint finishes, then
     * handles keys, so key effects show on the next frame. It sleeps out the rest of frameDelay: a
     * 30 ms frame with a 50 ms delay sleeps 20 ms, and a frame longer than the delay does not
     * sleep.
     */
    @Override
    public final void run() {
        while (running) {
            if (this.active) {
                this.frameStart = System.currentTimeMillis();
                this.loadScreen();
                this.updateIntro();
                updateScene();
                // serviceRepaints blocks until paint has run, so drawing and key handling never
                // overlap.
                repaint();
                serviceRepaints();
                this.processKey();
                this.frameEnd = System.currentTimeMillis();
                this.frameTime = this.frameEnd - this.frameStart;
                if (this.frameTime < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - this.frameTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Collects whenever 50000 bytes or less of free memory are left at the end of a
                // frame.
                if (runtime.freeMemory() <= 50000L) {
                    System.gc();
                }
            }
        }

        // Reached only after running turns false, through keyCode 6 or the exit state.
        GameMidlet.exitGame();
    }
}
