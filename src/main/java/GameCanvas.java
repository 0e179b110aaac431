/*
 * Runs the game on one full-screen canvas: the constructor loads images and starts a thread that
 * loops forever, calling updateGame, requesting a repaint and sleeping out the rest of a 45 ms
 * frame. updateGame is a state machine over state (0 logo, 1 main menu, 2 pause, 3 settings, 4
 * help, 5 playing). While playing it calls updatePlaying, which steps through phase (0 loading, 10
 * playing, 20 level cleared, 30 finished). paint switches on the same state and phase values, so
 * both sides must agree on them. Key callbacks only set flags, which the update code reads and
 * often clears.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 这是游戏的主场景。
 */
public final class GameCanvas extends FullCanvas implements Runnable {

    private boolean hidden = false;  //游戏是否被切到后台

    /**
     * Set around each pass of run's loop. Their difference is the time spent updating and
     * requesting a repaint, which run subtracts from frameDelay to decide how long to sleep.
     */
    private long frameStartTime;     //每一帧开始时的时间
    private long frameEndTime;       //每一帧结束时的时间
    /**
     * Frame length in milliseconds. Frame counts elsewhere convert through it: 20 loading frames
     * are about 0.9 s, 80 frames about 3.6 s and 200 logo frames about 9 s, as long as an update
     * fits inside the 45 ms budget.
     */
    private int frameDelay;          //每帧的时长
    /**
     * Top-level screen: 0 logo, 1 main menu, 2 pause menu, 3 settings, 4 help, 5 playing.
     * updateGame and paint both switch on it, so a new value needs a case in each.
     */
    private int state;               //游戏状态
    /**
     * Holds 1 or 2, the menu that settings and help return to on the right soft key; any value
     * other than 1 leads back to the pause menu.
     */
    private int menuSource;//进入设置或帮助前所在的菜单
    /**
     * Used while state is 5: 0 loads a stage, 10 is normal play, 20 is the level-clear screen, 30
     * the ending. updatePlaying and drawGame both branch on it.
     */
    private int phase;//游戏进行中的阶段：载入关卡、游戏中、过关、通关
    /**
     * Shared frame counter. State and phase changes reset it, and gameplay code tests it with
     * modulo for periodic behaviour such as enemy jumps, platform counters, boss fire and coin
     * flashing.
     */
    private int timer;//游戏过程计数器
    /**
     * Ten flags: slot 0 means some key is down, and slots 1 to 9 are the PAD_ constants declared
     * at the end of the class. Key callbacks write them; the update code reads them and clears
     * many after use.
     */
    private boolean[] keyStates;//按键状态
    /**
     * Cursor shared by the main and pause menus. Both arrays hold four items, so a value kept from
     * one menu stays in range in the other.
     */
    private int menuIndex;//菜单索引

    private String[] mainMenuItems;//主菜单文字
    private String[] pauseMenuItems;//暂停菜单文字

    private String[] helpTexts;//游戏帮助文字
    private int helpPage;//第几页帮助
    /**
     * Lines per help page; the page count is helpTexts.length divided by this, rounded down.
     */
    private int helpLinesPerPage;//每页显示多少行

    /**
     * Read by playMusic, which returns at once when false; stopMusic ignores it, and the settings
     * screen flips it.
     */
    public boolean soundEnabled;//是否有声音

    /**
     * Static and written once in the constructor from the canvas size; layout, clipping and
     * off-screen tests throughout the class read these.
     */
    public static int screenHeight;//屏幕高度
    public static int screenWidth;//屏幕宽度

    private Font font;//小号字体

    /**
     * playMusic overwrites both fields each time it starts a track; stopMusic stops and closes the
     * current player and clears the reference.
     */
    private InputStream midiStream;//当前播放音乐的那个流
    private Player player;//当前播放音乐的那个player

    private Image logoImage; //标志图1
    private Image logoImage2;//标志图2
    private Image gameLogoImage;//游戏logo图
    private Image menuImage;//菜单图
    private Image playerImage;//主角动画图
    private Image axeImage;//飞斧动画图
    private Image bloodImage;//主角血量图
    private Image headImage;//头像图
    private Image numbersImage; //数字图
    private Image dieImage;//怪死图
    /**
     * Current stage, 1 to 6. Stage 6 is the boss fight: it has no items, uses fireBalls, and ends
     * the game instead of advancing.
     */
    private int level;//当前关卡
    /**
     * Stage for which items were last built. Items are rebuilt only when level is exactly one past
     * it, and starting a new game resets it to 0 so stage 1 builds its items again.
     */
    private int lastLevel;//上一次创建食物时的关卡
    private Player2 hero;//主角

    /**
     * Map loaded per stage by loadLevel. Its pickups, platforms and enemies vectors are the spawn
     * lists the create methods turn into objects, and it answers the tile-collision queries.
     */
    private Level terrain;//地图
    /**
     * Pool of three axes reused through their idle flag, so at most three are in flight at once.
     * The main menu also draws the first two as spinning decoration.
     */
    private Enemy[] bullets = new Enemy[3];//斧子对象数组
    /**
     * Filled by createEnemies only for stage 6, and the code that moves or draws them is guarded
     * by level == 6.
     */
    private Enemy[] fireBalls = new Enemy[3];//火焰弹对象数组
    /**
     * Scratch reference for the SpawnPoint being read inside the create loops; it carries nothing
     * useful between calls.
     */
    private SpawnPoint spawnTemp;//用于临时存放SpawnPoint对象
    /**
     * Rebuilt by createEnemies for each stage from the map's enemy spawns. The kind value set at
     * creation selects the AI branch in updateEnemyAI.
     */
    private Projectile[] enemies;//怪物
    private Image[] enemyImages;//怪物图片数组

    private Image goldImage;//钱币图
    /**
     * Rebuilt per stage by createPlatforms; the type of each entry decides how movePlatforms moves
     * it.
     */
    private Pickup[] platforms;//移动平台
    private Image atImage;//平台图
    /**
     * Coins (type 0) and food built from the map's pickup spawns; touched only while level is
     * below 6.
     */
    private ButtonSprite[] items;//食物和钱币
    private Image foodImage;//食物图

    public GameCanvas() {
        frameDelay = 45; //设定45毫秒同步一帧
        state = 0;       //游戏初始状态为开机画面
        menuSource = 0;
        phase = 0;
        timer = 0;
        // Ten slots so that index 0 plus the PAD_ indices 1 to 9 fit.
        keyStates = new boolean[10];

        menuIndex = 0;       //菜单默认光标停在0处

        //主菜单的四个菜单项：开始游戏、游戏设置、游戏帮助、退出游戏
        mainMenuItems = new String[]{
            "开始游戏",
            "游戏设置",
            "游戏帮助",
            "退出游戏"};

        /**
         * 暂停菜单的四个菜单项：继续游戏、游戏设置、游戏帮助、回主菜单
         */
        pauseMenuItems = new String[]{
            "继续游戏",
            "游戏设置",
            "游戏帮助",
            "回主菜单"};
        /**
         * 游戏帮助的文字，每页显示helpLinesPerPage行。
         */
        helpTexts = new String[]{
            "[游戏简介]",
            "千寻的梦境世界",
            "这是一款动作冒险的",
            "休闲游戏。千寻进入",
            "了自己的梦境世界，",
            "那里有奇怪的怪物，",
            "还有巫婆。怎么带她",
            "离开这个噩梦，就看",
            "玩家的了。",
            "陆地上的食物可以增",
            "加血，得到一定数量",
            "的钱币可以加生命。",
            "[操作说明]",
            "左右方向键控制左右",
            "移动，上键跳跃，",
            "1键左斜跳，",
            "3键右斜跳，",
            "5键丢棒棒糖",
            "[关于]",
            "示例互动娱乐",
            "工作室",
            "客服电话：",
            "0000－00000000",
            "公司免费客服热线：",
            "8000000000",
            "客服邮箱：",
            "support@studio.example",
            "公司网址：",
            "www.studio.example",
            "内容提供：",
            "某某数码内容",
            "出品部",
            "",
            "",
            "",
            "",
            "",};
        helpPage = 0;
        helpLinesPerPage = 6;

        soundEnabled = true;

        screenWidth = this.getWidth();//取得屏幕宽度
        screenHeight = this.getHeight();//取得屏幕高度
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);//设置字体

        //加载图片
        try {
            // All images load inside one try block. If one resource fails, the message is printed,
            // the images after it stay null, and the constructor carries on.
            logoImage = Image.createImage("/logo1.png");//标志界面1
            logoImage2 = Image.createImage("/logo2.png");//标志界面2
            gameLogoImage = Image.createImage("/gameLogo.png");//主菜单LOGO
            menuImage = Image.createImage("/menu.png");
            playerImage = Image.createImage("/p.png");
            axeImage = Image.createImage("/axe.png");
            bloodImage = Image.createImage("/blood.png");
            headImage = Image.createImage("/head.png");
            numbersImage = Image.createImage("/numbers.png");
            foodImage = Image.createImage("/food.png");
            atImage = Image.createImage("/at.png");
            dieImage = Image.createImage("/die.png");
            goldImage = Image.createImage("/gold.png");
        } catch (Exception ex) {
            System.out.println("create Logo" + ex);
        }
        //主角动画，每帧32x32
        hero = new Player2(playerImage, 32, 32);
        //斧子三个
        for (int i = 0; i < bullets.length; ++i) {
            // Each axe is cut from axeImage in 20×21 frames. The three are built once and later
            // recycled with reset and respawnAt.
            bullets[i] =
                new Enemy(axeImage, 20, 21);
        }
        // The map starts empty and is filled by loadLevel when a stage loads. The thread is
        // started last, after every field the loop reads has been set.
        terrain = new Level();
        //启动游戏主循环线程
        new Thread(this).start();
    }

    /**
     * 这是游戏的主循环方法，我们通过两个时间点的时间差来控制游戏的同步。
     */
    public final void run() {
        // Runs until the application ends; there is no exit flag, so the loop keeps calling
        // updateGame in menus as well as in play.
        while (true) {
            frameStartTime = System.currentTimeMillis();
            //游戏逻辑更新
            updateGame();

            //绘制当前帧，repaint会触发paint(g)
            this.repaint(0, 0, screenWidth, screenHeight);
            // repaint only queues a paint request, so the elapsed time measured here covers mostly
            // the update work.
            frameEndTime = System.currentTimeMillis();
            //调整线程休眠
            if (frameEndTime - frameStartTime < frameDelay) {
                // Sleeps out the rest of the frame: an update that took 15 ms sleeps 30 ms, while
                // one that took 45 ms or more does not sleep and the next frame starts straight
                // away.
                try {
                    Thread.sleep(frameDelay - (frameEndTime - frameStartTime));
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * 根据操作更新游戏，不同状态的处理方式都放在这里。
     */
    public final synchronized void updateGame() {

        //这里的switch就是个状态机
        switch (state) {
            // Logo screen: the first logo shows through timer 100 and the second after it, as
            // drawTitle checks.
            case 0:
                /**
                 * 0是开机画面，按任意键跳过，持续200帧后自动进入主菜单。
                 */
                timer++;
                if (keyStates[0]) { //任意键结束封面
                    keyStates[0] = false;
                    // A key press skips ahead in two steps. Pressed at timer 40, timer becomes 99
                    // and the second logo appears from timer 101; pressed at 150, timer becomes
                    // 199 and the next frame reaches 200 and leaves.
                    if (timer < 100) {
                        timer = 99;
                    } else {
                        timer = 199;
                    }
                }
                // At 200 both logos are released and the garbage collector is asked to run before
                // the switch to the main menu.
                if (timer == 200) {
                    timer = 0;
                    state = 1; //之后自动进菜单
                    logoImage = null; //释放掉标志占用的内存
                    logoImage2 = null;
                    System.gc();
                    // Clears the flags so the key that skipped the logo does not also act on the
                    // main menu.
                    clearKeys();
                    return;
                }
                break;
            case 1:
                /**
                 * 1是主菜单状态，按上下键选择，按确定键执行。
                 */
                if (keyStates[PAD_UP]) {
                    // Up from the first item wraps to the last: with four items, 0 becomes 3.
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = mainMenuItems.length - 1;
                    }
                } else if (keyStates[PAD_DOWN]) {
                    // Down from the last item wraps back to 0.
                    menuIndex++;
                    if (menuIndex >= mainMenuItems.length) {
                        menuIndex = 0;
                    }
                } else if (keyStates[PAD_FIRE] || keyStates[PAD_LEFT_SOFT]) {
                    // Starting a game resets the hero, sets stage 1 and lastLevel 0, and enters
                    // state 5 with phase 0 and timer 0, so the next updatePlaying loads stage 1.
                    if (menuIndex == 0) { //开始游戏
                        timer = 0;
                        state = 5;
                        phase = 0; //自动启动载入关卡的进程
                        hero.reset(0);
                        level = 1;
                        lastLevel = 0;
                    } else if (menuIndex == 1) { //游戏设置
                        state = 3;
                        menuSource = 1; //记住下次回来的状态
                    } else if (menuIndex == 2) { //游戏帮助
                        state = 4;
                        menuSource = 1; //记住下次回来的状态
                    } else if (menuIndex == 3) { //结束游戏
                        Game.instance.notifyDestroyed();//结束程序
                    }
                }
                // Flags are cleared on each menu frame, so one press moves the cursor one step and
                // holding a key does not repeat.
                clearKeys();
                break;
            case 2:
                /**
                 * 2是暂停菜单，菜单项与主菜单基本一样
                 */
                if (keyStates[PAD_UP]) {
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = pauseMenuItems.length - 1;
                    }
                } else if (keyStates[PAD_DOWN]) {
                    menuIndex++;
                    if (menuIndex >= pauseMenuItems.length) {
                        menuIndex = 0;
                    }
                } else if (keyStates[PAD_FIRE] || keyStates[PAD_LEFT_SOFT]) {
                    if (menuIndex == 0) { //继续游戏
                        // Resuming restarts the track that belongs to the current phase, because
                        // pausing stopped the music: phase 10 the looping background, 20 the
                        // level-clear tune, 30 the ending tune. Phase 0 starts no track here; it
                        // starts the background itself when loading finishes.
                        state = 5;
                        if (phase == 10) {
                            playMusic(0);
                        } else if (phase == 20) {
                            playMusic(1);
                        } else if (phase == 30) {
                            playMusic(2);
                        }
                    } else if (menuIndex == 1) { //游戏设置
                        state = 3;
                        menuSource = 2; //记住下次回来的状态
                    } else if (menuIndex == 2) { //游戏帮助
                        state = 4;
                        menuSource = 2; //记住下次回来的状态
                    } else if (menuIndex == 3) { //返回到主菜单
                        // Leaving to the main menu keeps phase and stage as they are; starting a
                        // new game sets them again.
                        state = 1;
                        menuIndex = 0;
                    }
                }
                clearKeys();
                break;
            case 3:
                /**
                 * 3是游戏设置，右软键返回，左软键切换声音。
                 */
                if (keyStates[PAD_RIGHT_SOFT]) {
                    if (menuSource == 1) {
                        state = 1;
                    } else {
                        state = 2;
                    }
                } else if (keyStates[PAD_LEFT_SOFT]) {
                    // Left soft key toggles sound; the flag takes effect the next time playMusic
                    // is called.
                    soundEnabled = !soundEnabled;
                }
                clearKeys();
                break;
            case 4:
                /**
                 * 4是游戏帮助，右软键返回，上下键翻页。
                 */
                if (keyStates[PAD_RIGHT_SOFT]) {
                    if (menuSource == 1) {
                        state = 1;
                    } else {
                        state = 2;
                    }
                    // The page resets on leaving, so help opens at page 0 next time.
                    helpPage = 0;
                }
                if (keyStates[PAD_UP]) {
                    helpPage--;
                    if (helpPage < 0) {
                        // With 37 lines and 6 per page, 37 / 6 = 6 pages, so up from page 0 wraps
                        // to page 5 and down from page 5 wraps to 0.
                        helpPage = helpTexts.length / helpLinesPerPage - 1;
                    }
                } else if (keyStates[PAD_DOWN]) {
                    helpPage++;
                    if (helpPage >= helpTexts.length / helpLinesPerPage) {
                        helpPage = 0;
                    }
                }
                clearKeys();
                break;
            case 5:
                /**
                 * 5是游戏进行中，同时也有phase在里面配合
                 */
                if (keyStates[PAD_LEFT_SOFT]) {
                    stopMusic();//暂停时停止播放音乐
                    state = 2;
                    // Only the soft-key flag is cleared here, and updatePlaying still runs once
                    // this frame with timer already 0.
                    keyStates[PAD_LEFT_SOFT] = false;
                    // Resetting timer means the current phase restarts its count after resuming;
                    // in phase 0 that makes the next update load the stage again.
                    timer = 0;
                }

                updatePlaying();
                break;
        }
    }

    //游戏进行中的各阶段
    public final void updatePlaying() {

        // Loading phase. The setup block runs on the frame where timer is 0, then the stage name
        // stays on screen until timer reaches 20.
        if (phase == 0) {

            if (timer == 0) { //进入这段流程时，处理关卡数据

                //主角初始化到画面左下角
                hero.setPosition(0, screenHeight - 48 - 32);
                //斧子初始化为不显示
                for (int i = 0; i < bullets.length; ++i) {
                    // Axes still flying from the previous stage go back to the pool. The hero
                    // placement above puts its 32-pixel frame 48 pixels above the bottom: on a
                    // 208-pixel-tall screen, y = 208 - 48 - 32 = 128.
                    bullets[i].reset();
                }
                // The stage must be loaded before the create calls below, which read its spawn
                // vectors and build fresh arrays from them.
                terrain.loadLevel(level);

                createPlatforms();
                // Items exist only below stage 6; shiftWorld, updatePlaying and drawGame guard
                // their use with the same level test.
                if (level < 6 && level == lastLevel + 1) {
                    createItems();
                    lastLevel = level;
                }

                createEnemies();
            }

            timer++;
            if (timer == 20) { //我们给出20帧时间来显示关卡数，之后进入游戏进程
                // The background track starts as play begins, and timer is reset so phase 10
                // counts from 0.
                playMusic(0);
                phase = 10;
                timer = 0;
            }
        } else if (phase == 10) {
            //这段流程就是游戏的过程

            timer++;
            // timer wraps at 1000. Periods of 100, 50, 10 and 5 divide 1000 and stay regular
            // across the wrap; others such as 33 and 3 get one shortened cycle at each wrap.
            if (timer == 1000) {
                timer = 0;
            }

            // Hero state 1 is the dead state. While alive, hero movement and any scrolling come
            // first, then pickups, platform visibility and motion, enemy activation, AI and death
            // timers, so the later steps see positions after this frame's scroll.
            if (hero.state != 1) {
                updateHeroMotion();

                if (level < 6) {
                    updateItems();
                    checkItemContact();
                }

                updatePlatforms();
                movePlatforms();
                updateEnemyStates();
                updateEnemyAI();
                updateDeathTimers();
            } else {
                //主角死亡后先播放死亡音乐，80帧后复活
                if (hero.deathTicks == 1) {
                    // While the hero is dead (state 1), normal motion stops. deathTicks 1 starts
                    // the death tune, and deathTicks 80 (about 3.6 s) respawns the hero at the top
                    // left with the background track restarted.
                    stopMusic();
                    playMusic(3);
                } else if (hero.deathTicks == 80) {
                    stopMusic();
                    playMusic(0);
                    // The stage is not reloaded here: the map scroll, enemies and items stay as
                    // they were when the hero died.
                    hero.reset(1);
                    hero.setPosition(0, 0);
                    hero.deathTicks = 0;
                    timer = 0;
                }
            }

            // Runs whether the hero is alive or dead, after this frame's motion.
            hero.update();
            // Once lives drop below zero, the music stops and the game returns to the main menu.
            if (hero.lives < 0) {
                stopMusic();
                state = 1;
                return;
            }

        } else if (phase == 20) { //过关画面

            timer++;
            // After 80 frames the next stage loads. For stage 5 the test passes on the first
            // frame, so clearing it goes straight to loading stage 6 with no pause; drawGame
            // likewise shows the banner only below stage 5.
            if (timer == 80 || level == 5) {
                level++;
                timer = 0;
                phase = 0; //重新进入载入关卡的流程
                // Stops the level-clear tune; phase 0 starts the background track itself after 20
                // frames.
                stopMusic();
            }
        } else if (phase == 30) {
            //通关画面

            timer++;

            // The ending tune starts on the first frame of the phase. After 100 frames (about 4.5
            // s) the game returns to the main menu, leaving phase at 30 until a new game resets
            // it.
            if (timer == 1) {
                playMusic(2);
            }

            if (timer == 100) {
                stopMusic();
                state = 1;
                timer = 0;
            }
        }
    }

    /**
     * 处理主角的移动、跳跃、下落和丢斧子。
     */
    public final void updateHeroMotion() {

        //判断主角是否站在移动平台上
        for (int i = 0; i < platforms.length; i++) {
            // The hero stands on a platform when the two overlap in the 10, 0, 12, 32 box passed
            // to collidesWithOffset and the hero's bottom edge (y + 32) is at or above the
            // platform's top. For example, hero y 96 with platform y 128 qualifies; hero y 100
            // does not.
            if (platforms[i].visible) {
                if (platforms[i].collidesWithOffset(hero, 10, 0, 12, 32) && hero.getY() + 32 <= platforms[i].getY()) {
                    platforms[i].carrying = true;
                    hero.onGround = true;
                } else {
                    platforms[i].carrying = false;
                }
                // The |= means one carrying platform is enough to set onPlatform.
                hero.onPlatform |= platforms[i].carrying;
            }
        }
        //重力下落
        if (!hero.onSlope && !hero.jumping && !hero.onPlatform) {

            // Vertical camera: while the map is above its lowest scroll position, screenHeight -
            // levelHeight, a fall scrolls the map up by 8 instead of moving the hero. With
            // screenHeight 208 and levelHeight 400 the limit is -192, so a map at y -100 still
            // scrolls.
            if (terrain.getY() > screenHeight - terrain.levelHeight) {
                //地图未到最下方时移动地图
                shiftWorld(0, -8);
                hero.onGround = false;
                // Landing correction. The call with 10, 30, 12, 1 is the foot probe used by every
                // landing test in this method, and tile kind 1 counts as solid. The map moves back
                // 4 pixels at a time until the probe is clear, which also marks the hero as
                // grounded.
                while (terrain.touchesTileRect(hero, 1, 10, 30, 12, 1)) {
                    shiftWorld(0, 4);
                    hero.onGround = true;
                }

                // Clamps the scroll at its bottom: at y -190 an 8-pixel fall gives -198, below the
                // -192 limit, so the world shifts back by 6.
                if (terrain.getY() < screenHeight - terrain.levelHeight) {
                    shiftWorld(0, screenHeight - terrain.levelHeight - terrain.getY());
                }
            } else {
                // Once the map is at its bottom, the hero itself falls 8 pixels per frame.
                hero.translate(0, 8);
                hero.onGround = false;
                //掉出屏幕则死亡
                if (hero.getY() > screenHeight) {
                    hero.health = 0;
                    hero.state = 1;
                }
                while (terrain.touchesTileRect(hero, 1, 10, 30, 12, 1)) {
                    hero.translate(0, -4);
                    hero.onGround = true;
                }
            }
        }

        //控制左右移动
        if (keyStates[PAD_LEFT]) {

            hero.facingLeft = true;

            if (hero.frame < 9 && hero.frame >= 7) {
                hero.nextFrame();
            } else {
                hero.setFrame(7);
            }

            if (hero.jumping) {
                hero.setFrame(12);
            }

            // While the map has room to its left (x below 0) the hero stays put and the map
            // scrolls right 4 pixels. The call with 10, 1, 12, 30 is the body probe used by the
            // wall tests, and a hit on solid tile kind 1 undoes the scroll.
            if (terrain.getX() < 0) {
                shiftWorld(4, 0);
                if (terrain.touchesTileRect(hero, 1, 10, 1, 12, 30)) {
                    shiftWorld(-4, 0);
                }

                //走上斜坡
                if (terrain.touchesTileRect(hero, 2, 10, 1, 12, 30)) {
                    hero.translate(0, -4);
                    hero.onSlope = true;
                    hero.onGround = true;
                } else {
                    hero.onSlope = false;
                }
            } else {
                // At the map's left edge the hero walks on screen instead, stopping at x 0.
                if (hero.getX() > 0) {
                    hero.translate(-4, 0);
                }
            }

        } else if (keyStates[PAD_RIGHT]) {

            hero.facingLeft = false;
            // The right walk cycles frames 0, 1, 2 the same way; a jump shows frame 5.
            if (hero.frame < 2 && hero.frame >= 0) {
                hero.nextFrame();
            } else {
                hero.setFrame(0);
            }

            if (hero.jumping) {
                hero.setFrame(5);
            }

            // The hero walks on screen until its 32-pixel frame is centred: on a 176-pixel-wide
            // screen that is x 72 (176 / 2 - 16). From there the map scrolls instead.
            if (hero.getX() < screenWidth / 2 - 16) {
                hero.translate(4, 0);
            } else {
                // The map scrolls left until its x reaches 180 minus the tile map width, so a
                // 1000-pixel map stops at x -820. A wall undoes the step, and tile kind 3 is the
                // slope for rightward walking.
                if (terrain.getX() > -terrain.tileMap.getWidth() + 180) {
                    shiftWorld(-4, 0);

                    if (terrain.touchesTileRect(hero, 1, 10, 1, 12, 30)) {
                        shiftWorld(4, 0);
                    }

                    if (terrain.touchesTileRect(hero, 3, 10, 1, 12, 30)) {
                        hero.translate(0, -4);
                        hero.onSlope = true;
                        hero.onGround = true;
                    } else {
                        hero.onSlope = false;
                    }
                } else {
                    //过关时
                    if (level < 6) {
                        stopMusic();
                        playMusic(1);
                        phase = 20;
                        timer = 0;

                    } else if (hero.getX() < screenWidth - 36) {
                        hero.translate(4, 0);
                    }
                }
            }

        }
        //跳跃
        if (keyStates[PAD_UP]) {
            // Clearing the flag makes one press one jump, so holding up does not bounce. A jump
            // starts only from the ground and not mid-jump, and it releases every platform.
            keyStates[PAD_UP] = false;
            if (hero.facingLeft) {
                hero.setFrame(12);
            } else {
                hero.setFrame(5);
            }
            if (hero.onGround && !hero.jumping) {
                hero.rising = true;
                hero.jumping = true;
                hero.onGround = false;
                for (int i = 0; i < platforms.length; i++) {
                    platforms[i].carrying = false;
                }
            }
        }

        // Jump arc. Rising moves 8 pixels per frame and adds 8 to jumpHeight until it reaches
        // maxJumpHeight; falling subtracts 8 per frame. With a maximum of 48 the hero rises for 6
        // frames, then falls.
        if (hero.jumping) {
            if (!hero.rising || hero.jumpHeight >= hero.maxJumpHeight) {
                //下落阶段
                hero.rising = false;

                // Falling mirrors gravity: the map scrolls while it can, else the hero moves. A
                // foot-probe hit undoes the whole 8-pixel step and ends the jump.
                if (terrain.getY() > screenHeight - terrain.levelHeight) {
                    shiftWorld(0, -8);
                    hero.jumpHeight -= 8;
                    if (terrain.touchesTileRect(hero, 1, 10, 30, 12, 1)) {
                        shiftWorld(0, 8);
                        hero.jumpHeight = 0;
                        hero.jumping = false;
                    }
                } else {
                    hero.translate(0, 8);
                    hero.jumpHeight -= 8;
                    if (terrain.touchesTileRect(hero, 1, 10, 30, 12, 1)) {
                        hero.translate(0, -8);
                        hero.jumpHeight = 0;
                        hero.jumping = false;
                    }
                }

                // Back at takeoff height the jump ends even with no ground below; the gravity
                // block above continues the fall next frame.
                if (hero.jumpHeight == 0) {
                    hero.jumping = false;
                }

                //落到移动平台上
                for (int i = 0; i < platforms.length; i++) {
                    if (platforms[i].visible) {
                        if (platforms[i].collidesWithOffset(hero, 10, 0, 12, 32) && hero.getY() + 32 <= platforms[i].getY()) {
                            hero.setPosition(hero.getX(), platforms[i].getY() - 32);
                            hero.jumping = false;
                            hero.jumpHeight = 0;
                            platforms[i].carrying = true;
                            hero.onGround = true;
                        } else {
                            platforms[i].carrying = false;
                        }
                    }
                }
            } else if (hero.getY() > 20) { //上升阶段
                hero.translate(0, -8);
                hero.jumpHeight += 8;
            } else {
                shiftWorld(0, 8);
                hero.jumpHeight += 8;
            }
        }

        //主角丢斧子
        if (keyStates[PAD_FIRE] && hero.fireTimer == hero.fireDelay) {
            hero.fireTimer = 0;
            hero.throwing = true;
        }

        // Two-frame throw: the first frame shows the wind-up pose (10 facing left, 3 facing
        // right), and the next shows the release pose (11 or 4) and ends the throw.
        if (hero.throwing) {
            if (hero.facingLeft) {
                if (hero.windingUp) {
                    hero.setFrame(11);
                    hero.throwing = false;
                    hero.windingUp = false;
                } else {
                    hero.setFrame(10);
                    hero.windingUp = true;
                }
            } else {
                if (hero.windingUp) {
                    hero.setFrame(4);
                    hero.throwing = false;
                    hero.windingUp = false;
                } else {
                    hero.setFrame(3);
                    hero.windingUp = true;
                }
            }

            // An axe leaves on the release frame, from the first idle slot: 16 pixels right of the
            // hero's x when facing right, at its x when facing left, 10 pixels above its top. With
            // all three axes busy the pose plays but nothing is thrown.
            if (hero.frame == 4) {
                for (int i = 0; i < bullets.length; i++) {
                    if (bullets[i].idle) { //空的待用状态才填充
                        bullets[i].respawnAt(hero.getX() + 16, hero.getY() - 10);
                        bullets[i].movingLeft = hero.facingLeft;
                        break;
                    }
                }
            } else if (hero.frame == 11) {
                for (int i = 0; i < bullets.length; i++) {
                    if (bullets[i].idle) {
                        bullets[i].respawnAt(hero.getX(), hero.getY() - 10);
                        bullets[i].movingLeft = hero.facingLeft;
                        break;
                    }
                }
            }
        }

        //斧子飞行：先上升3帧，再加速下落
        for (int i = 0; i < bullets.length; i++) {
            if (!bullets[i].idle) {

                if (bullets[i].movingLeft) {
                    if (bullets[i].riseTicks < 3) {
                        bullets[i].riseTicks++;
                        bullets[i].translate(-bullets[i].speedX, -1);
                    } else {
                        bullets[i].translate(-bullets[i].speedX, ++bullets[i].fallSpeed / 3);
                    }
                } else {
                    if (bullets[i].riseTicks < 3) {
                        bullets[i].riseTicks++;
                        bullets[i].translate(bullets[i].speedX, -1);
                    } else {
                        bullets[i].translate(bullets[i].speedX, ++bullets[i].fallSpeed / 3);
                    }
                }

                bullets[i].nextFrame();

                //斧子碰到墙或飞出屏幕
                if (terrain.touchesTile(bullets[i], 1)
                        || bullets[i].getX() < 0
                        || bullets[i].getX() > screenWidth) {
                    bullets[i].reset();
                }

                //判断斧子是否打到怪物
                for (int j = 0; j < enemies.length; j++) {
                    // Kind 17 is tested with a 46×46 box instead of the full frame. A hit on a
                    // living enemy returns the axe, costs one health and starts the hit flash; at
                    // 0 health the enemy is killed.
                    if (enemies[j].kind == 17) {
                        if (bullets[i].collidesWithOffset(enemies[j], 0, 0, 46, 46)
                                && !enemies[j].dead) {
                            bullets[i].reset();
                            enemies[j].health--;
                            enemies[j].hit = true;
                            if (enemies[j].health <= 0) {
                                enemies[j].kill();
                            }
                        }
                    } else {
                        if (bullets[i].collidesWith(enemies[j]) && !enemies[j].dead) {
                            bullets[i].reset();
                            enemies[j].health--;
                            enemies[j].hit = true;
                            if (enemies[j].health <= 0) {
                                enemies[j].kill();
                            }
                        }
                    }
                }
            }
        }

        //没有操作时显示站立帧
        if (!hero.jumping && !keyStates[PAD_LEFT] && !keyStates[PAD_RIGHT]
                && !keyStates[PAD_FIRE] && !hero.invulnerable) {
            // Idle pose, frame 8 facing left or 1 facing right, used when the hero is not jumping,
            // not hurt and no move or fire key is held, so the hurt pose stays while invulnerable.
            if (hero.facingLeft) {
                hero.setFrame(8);
            } else {
                hero.setFrame(1);
            }
        }
    }

    //移动地图和地图上的所有物体
    public final void shiftWorld(int dx, int dy) {
        // Only the map and the objects placed on it move. The hero, axes and fire balls stay in
        // screen coordinates. The items array is moved only below level 6, matching every other
        // use of it.
        terrain.scroll(dx, dy);

        // Enemies and platforms move even while inactive or hidden, so those off screen keep their
        // place on the map.
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].translate(dx, dy);
        }

        for (int i = 0; i < platforms.length; i++) {
            platforms[i].translate(dx, dy);
        }

        if (level < 6) {
            for (int i = 0; i < items.length; i++) {
                items[i].translate(dx, dy);
            }
        }
    }

    //根据地图数据创建食物和钱币
    private void createItems() {
        // One 16×16 object is made per pickup spawn point; type 0 is a coin, as
        // checkItemContact treats it.
        items = new ButtonSprite[terrain.pickups.size()];
        for (int i = 0; i < items.length; i++) {
            // Items follow the order of the pickups vector. The array length equals its size, so
            // an empty list gives an empty array and the item loops do nothing.
            spawnTemp = (SpawnPoint) terrain.pickups.elementAt(i);
            items[i] = new ButtonSprite(
                    foodImage, //使用food图
                    16, 16, //设置宽和高
                    spawnTemp.x,  //X坐标
                    spawnTemp.y, //Y坐标
                    spawnTemp.type);              //设置类型
        }
    }

    /**
     * 只显示屏幕内的食物和钱币
     */
    private void updateItems() {
        // An item counts as on screen while x is between -16 and screenWidth, so one 16 pixels
        // wide and partly visible at the left edge still shows.
        for (int i = 0; i < items.length; i++) {
            if (items[i].getX() > -16
                    && items[i].getX() < screenWidth) {
                items[i].show();
            } else {
                items[i].visible = false;
            }
        }
    }

    //主角拾取食物和钱币：钱币每30个加一条命，食物加血
    private void checkItemContact() {
        // Collected items are skipped, so each pickup counts once. Coins add 1 gold and every 30th
        // coin adds a life (gold 29 to 30, 59 to 60); food adds its value to health.
        for (int i = 0; i < items.length; i++) {
            if (!items[i].collected && hero.collidesWith(items[i])) {
                if (items[i].type == 0) {
                    hero.gold++;
                    if (hero.gold % 30 == 0) {
                        hero.lives++;
                    }
                } else {
                    hero.health += items[i].value;
                    // The cap of 9 matches the health bar: drawGame draws one 16-pixel icon per
                    // point from x 28, so the ninth starts at x 156.
                    if (hero.health > 9) {
                        hero.health = 9;
                    }
                }
                items[i].collect();
            }
        }
    }

    //根据地图数据创建移动平台
    private void createPlatforms() {
        // One platform object per platform spawn, in vector order; the spawn type picks the motion
        // in movePlatforms.
        platforms = new Pickup[terrain.platforms.size()];
        for (int i = 0; i < platforms.length; i++) {
            spawnTemp = (SpawnPoint) terrain.platforms.elementAt(i);
            platforms[i] = new Pickup(
                    atImage, //使用平台图
                    spawnTemp.x,  //X坐标
                    spawnTemp.y, //Y坐标
                    spawnTemp.type);              //设置类型
        }
    }

    /**
     * 只更新显示区域附近的平台
     */
    private void updatePlatforms() {
        for (int i = 0; i < platforms.length; i++) {

            // Platforms keep updating from half a screen left of the edge up to the right edge,
            // for example x -88 to 175 on a 176-pixel screen. Outside that range they are hidden
            // and drawGame skips them, but movePlatforms still moves them.
            if (platforms[i].getX() >= -screenWidth / 2
                    && platforms[i].getX() < screenWidth) {
                platforms[i].update();
            } else {
                platforms[i].visible = false;
            }
        }

    }

    /**
     * 处理平台移动，主角站在平台上时随平台一起移动
     */
    private void movePlatforms() {

        for (int i = 0; i < platforms.length; i++) {
            // Types 0 and 1 swing back and forth. counter drops on frames where timer is a
            // multiple of 3 and refills to 32 at 0; above 16 the platform moves 2 pixels per frame
            // one way, else the other. Values 32 to 17 last about 16 × 3 = 48 frames, so each leg
            // covers about 96 pixels.
            switch (platforms[i].type) {
                case 0: //先右后左往返
                    if ((timer % 3) == 0) {
                        platforms[i].counter--;
                    }

                    if (platforms[i].counter == 0) {
                        platforms[i].counter = 32;
                    }

                    if (platforms[i].counter > 16) {
                        platforms[i].translate(2, 0);
                        // When carrying the hero, shiftWorld moves the map and every platform,
                        // this one included, back by 2. This platform therefore stays put on
                        // screen while the world scrolls the other way, so the hero rides along
                        // without changing its screen x; its y is snapped to the platform top.
                        if (platforms[i].carrying) {
                            shiftWorld(-2, 0);
                            hero.setPosition(hero.getX(), platforms[i].getY() - 32);
                        }
                    } else {
                        platforms[i].translate(-2, 0);
                        if (platforms[i].carrying) {
                            shiftWorld(2, 0);
                            hero.setPosition(hero.getX(), platforms[i].getY() - 32);
                        }
                    }
                    break;
                // Type 1 is type 0 mirrored: it moves left while counter is above 16.
                case 1: //先左后右往返
                    if ((timer % 3) == 0) {
                        platforms[i].counter--;
                    }

                    if (platforms[i].counter == 0) {
                        platforms[i].counter = 32;
                    }

                    if (platforms[i].counter > 16) {
                        platforms[i].translate(-2, 0);
                        if (platforms[i].carrying) {
                            shiftWorld(2, 0);
                            hero.setPosition(hero.getX(), platforms[i].getY() - 32);
                        }
                    } else {
                        platforms[i].translate(2, 0);
                        if (platforms[i].carrying) {
                            shiftWorld(-2, 0);
                            hero.setPosition(hero.getX(), platforms[i].getY() - 32);
                        }
                    }
                    break;
                // Type 2 crumbles: each frame it carries the hero costs 3 from counter, so a
                // counter of 30 lasts 10 such frames. From 0 or below it drops 16 pixels per frame
                // whether or not anyone is on it.
                case 2: //踩上一段时间后掉落
                    if (platforms[i].counter > 0) {
                        if (platforms[i].carrying) {
                            hero.setPosition(hero.getX(), platforms[i].getY() - 32);
                            platforms[i].counter -= 3;
                        }
                    } else {
                        platforms[i].translate(0, 16);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    //初始化怪物们
    private void createEnemies() {
        // For stages 1 to 5 the spawn type picks the image, the frame width (image width divided
        // by its frame count) and the kind passed last, which selects the AI. Stage 1: type 0
        // gives kind 10, others 11. Stage 2: 0 gives 12, 1 gives 11, others 13. Stage 3: 0 gives
        // 10, 1 gives 12, others 13. Stage 4: 0 gives 10, 1 gives 11, others 13. Stage 5: 0 gives
        // 14, 1 gives 13, others 15.
        enemies = new Projectile[terrain.enemies.size()];
        if (level == 1) {
            enemyImages = new Image[2];
            enemyImages[0] = ImageLoader.loadImage("/e10.png");
            enemyImages[1] = ImageLoader.loadImage("/e11.png");
            for (int i = 0; i < enemies.length; i++) {
                spawnTemp = (SpawnPoint) terrain.enemies.elementAt(i);
                if (spawnTemp.type == 0) {
                    enemies[i] = new Projectile(
                        enemyImages[0],
                        enemyImages[0].getWidth() / 4,
                        enemyImages[0].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        10);
                } else {
                    enemies[i] = new Projectile(
                        enemyImages[1],
                        enemyImages[1].getWidth() / 4,
                        enemyImages[1].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        11);
                }
            }
        } else if (level == 2) {

            enemyImages = new Image[3];
            enemyImages[0] = ImageLoader.loadImage("/e12.png");
            enemyImages[1] = ImageLoader.loadImage("/e11.png");
            enemyImages[2] = ImageLoader.loadImage("/e13.png");
            for (int i = 0; i < enemies.length; i++) {
                spawnTemp = (SpawnPoint) terrain.enemies.elementAt(i);
                if (spawnTemp.type == 0) {
                    // Six frames for kind 12, matching the 0 to 5 walk cycles in its AI; kind 13
                    // uses twelve, frames 0 to 11.
                    enemies[i] = new Projectile(
                        enemyImages[0],
                        enemyImages[0].getWidth() / 6,
                        enemyImages[0].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        12);
                } else if (spawnTemp.type == 1) {
                    enemies[i] = new Projectile(
                        enemyImages[1],
                        enemyImages[1].getWidth() / 4,
                        enemyImages[1].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        11);
                } else {
                    enemies[i] = new Projectile(
                        enemyImages[2],
                        enemyImages[2].getWidth() / 12,
                        enemyImages[2].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        13);
                }
            }

        } else if (level == 3) {

            enemyImages = new Image[3];
            enemyImages[0] = ImageLoader.loadImage("/e10.png");
            enemyImages[1] = ImageLoader.loadImage("/e12.png");
            enemyImages[2] = ImageLoader.loadImage("/e13.png");
            for (int i = 0; i < enemies.length; i++) {
                spawnTemp = (SpawnPoint) terrain.enemies.elementAt(i);
                if (spawnTemp.type == 0) {
                    enemies[i] = new Projectile(
                        enemyImages[0],
                        enemyImages[0].getWidth() / 4,
                        enemyImages[0].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        10);
                } else if (spawnTemp.type == 1) {
                    enemies[i] = new Projectile(
                        enemyImages[1],
                        enemyImages[1].getWidth() / 6,
                        enemyImages[1].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        12);
                } else {
                    enemies[i] = new Projectile(
                        enemyImages[2],
                        enemyImages[2].getWidth() / 12,
                        enemyImages[2].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        13);
                }
            }
        } else if (level == 4) {

            enemyImages = new Image[3];
            enemyImages[0] = ImageLoader.loadImage("/e10.png");
            enemyImages[1] = ImageLoader.loadImage("/e11.png");
            enemyImages[2] = ImageLoader.loadImage("/e13.png");
            for (int i = 0; i < enemies.length; i++) {
                spawnTemp = (SpawnPoint) terrain.enemies.elementAt(i);
                if (spawnTemp.type == 0) {
                    enemies[i] = new Projectile(
                        enemyImages[0],
                        enemyImages[0].getWidth() / 4,
                        enemyImages[0].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        10);
                } else if (spawnTemp.type == 1) {
                    enemies[i] = new Projectile(
                        enemyImages[1],
                        enemyImages[1].getWidth() / 4,
                        enemyImages[1].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        11);
                } else {
                    enemies[i] = new Projectile(
                        enemyImages[2],
                        enemyImages[2].getWidth() / 12,
                        enemyImages[2].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        13);
                }
            }
        } else if (level == 5) {

            enemyImages = new Image[4];
            enemyImages[0] = ImageLoader.loadImage("/e11.png");
            enemyImages[1] = ImageLoader.loadImage("/e13.png");
            enemyImages[2] = ImageLoader.loadImage("/e14.png");
            for (int i = 0; i < enemies.length; i++) {
                spawnTemp = (SpawnPoint) terrain.enemies.elementAt(i);
                if (spawnTemp.type == 0) {
                    enemies[i] = new Projectile(
                        enemyImages[0],
                        enemyImages[0].getWidth() / 4,
                        enemyImages[0].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        14);
                } else if (spawnTemp.type == 1) {
                    enemies[i] = new Projectile(
                        enemyImages[1],
                        enemyImages[1].getWidth() / 12,
                        enemyImages[1].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        13);
                } else {
                    // Kind 15 is cut into three frames; drawGame shows frames 1 and 2 during its
                    // death.
                    enemies[i] = new Projectile(
                        enemyImages[2],
                        enemyImages[2].getWidth() / 3,
                        enemyImages[2].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        15);
                }
            }
        } else if (level == 6) {
            //最终关：BOSS和它放出的小怪
            enemyImages = new Image[2];
            enemyImages[0] = ImageLoader.loadImage("/bossE.png");
            enemyImages[1] = ImageLoader.loadImage("/boss.png");
            for (int i = 0; i < enemies.length; i++) {
                spawnTemp = (SpawnPoint) terrain.enemies.elementAt(i);
                if (spawnTemp.type == 0) {
                    // On the final stage the slots are fixed: the type 0 spawn, the minion of kind
                    // 16, goes to slot 0, and type 1, the boss of kind 17, to slot 1.
                    // updateEnemyStates relies on those slots.
                    enemies[0] = new Projectile(
                        enemyImages[0],
                        enemyImages[0].getWidth() / 2,
                        enemyImages[0].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        16);
                } else if (spawnTemp.type == 1) {
                    enemies[1] = new Projectile(
                        enemyImages[1],
                        enemyImages[1].getWidth() / 3,
                        enemyImages[1].getHeight(),
                        spawnTemp.x,
                        spawnTemp.y,
                        17);
                    // The boss is activated at creation because updateEnemyStates does not
                    // activate enemies on stage 6.
                    enemies[1].activate();
                }
            }

            // Three fire balls in 15×22 frames, built fresh for stage 6; the boss AI launches all
            // three together.
            Image fireImage = ImageLoader.loadImage("/fire.png"); //火焰弹图片
            for (int i = 0; i < fireBalls.length; i++) {
                fireBalls[i] =
                        new Enemy(fireImage, 15, 22);
            }
        }
    }

    //怪物进入屏幕时激活；最终关定时放出小怪
    private void updateEnemyStates() {

        if (level < 6) {
            for (int i = 0; i < enemies.length; i++) {
                // Below stage 6 an enemy is active while any part of it is on screen (x + width >
                // 0 and x < screenWidth); leaving the screen makes it inactive, which pauses its
                // AI and hides it.
                if (enemies[i].getX() + enemies[i].width > 0
                        && enemies[i].getX() < screenWidth) {
                    // Kind 15 activates only on a frame when its x equals screenWidth / 2 + 16
                    // (104 on a 176-pixel screen), so it drops when scrolled to that column; after
                    // that it stays active until it leaves the screen.
                    if (enemies[i].kind == 15) {
                        if (enemies[i].getX() == screenWidth / 2 + 16) {
                            enemies[i].activate();
                        }
                    } else {
                        enemies[i].activate();
                    }
                } else {
                    enemies[i].active = false;
                }
            }
        } else {
            // Stage 6: every 100 frames (about 4.5 s), while the boss in slot 1 lives, the minion
            // in slot 0 respawns. 100 divides the 1000-frame wrap, so the period stays even.
            if (timer % 100 == 0) {
                if (!enemies[1].dead) {
                    enemies[0].respawn();
                }
            }
        }
    }

    private void updateEnemyAI() {

        for (int i = 0; i < enemies.length; i++) {
            // Only active enemies move, collide or hurt the hero.
            if (enemies[i].active) {

                //不在空中的怪物受重力下落
                if (!enemies[i].flying) {
                    enemies[i].translate(0, 8);
                    while (terrain.touchesTileRect(enemies[i], 1, 8, 1, enemies[i].width - 16, enemies[i].height - 2)) {
                        enemies[i].translate(0, -4);
                    }
                }

                switch (enemies[i].kind) { //分别处理不同怪物的AI
                    // Kind 10 hops. direction becomes 1 when the enemy is right of the hero and
                    // steps are -2 * direction, so it moves toward the hero; while the hero is
                    // within 32 pixels past the enemy's x, the old direction is kept.
                    case 10:
                        if (enemies[i].getX() > hero.getX()) {
                            enemies[i].direction = 1;
                        } else if (enemies[i].getX() + 32 < hero.getX()) {
                            enemies[i].direction = -1;
                        }

                        if (enemies[i].direction == 1) {
                            enemies[i].setFrame(0);
                        } else {
                            enemies[i].setFrame(2);
                        }

                        //定时跳向主角
                        if (timer % 33 == 0 && !enemies[i].flying) {
                            // When timer is a multiple of 33 a grounded hopper jumps: counter 8
                            // allows two 4-pixel rises (8 to 4 to 0), then it falls 4 pixels per
                            // frame until the probe lands it. A ceiling hit ends the rise early,
                            // and gravity above is skipped while flying.
                            enemies[i].flying = true;
                            enemies[i].rising = true;
                            enemies[i].counter = 8;
                        }

                        if (enemies[i].flying) {
                            if (enemies[i].direction == 1) {
                                enemies[i].setFrame(1);
                            } else {
                                enemies[i].setFrame(3);
                            }

                            if (enemies[i].rising) {
                                if (enemies[i].counter >= 4) {
                                    enemies[i].translate(-2 * enemies[i].direction, -4);
                                    if (terrain.touchesTileRect(enemies[i], 1, 8, 1, enemies[i].width - 16, enemies[i].height - 2)) {
                                        enemies[i].rising = false;
                                        enemies[i].translate(2 * enemies[i].direction, 4);
                                    }
                                    enemies[i].counter -= 4;
                                } else {
                                    enemies[i].rising = false;
                                }
                            } else {
                                enemies[i].counter += 4;
                                enemies[i].translate(-2 * enemies[i].direction, 4);
                                if (terrain.touchesTileRect(enemies[i], 1, 8, 1, enemies[i].width - 16, enemies[i].height - 2)) {
                                    enemies[i].translate(2 * enemies[i].direction, -4);
                                    enemies[i].flying = false;
                                }
                            }
                        }
                        break;

                    // Kind 11 flies, so gravity is skipped, and it uses a 64-pixel band before
                    // turning. counter drops on multiples of 3 and refills to 8: values 8 to 5
                    // move it down 4 pixels per frame for 12 frames, values 4 to 1 up for 12, so
                    // it weaves 48 pixels while drifting 2 per frame. It ignores walls.
                    case 11:
                        //上下波动着飞向主角
                        enemies[i].flying = true;

                        if (enemies[i].getX() > hero.getX()) {
                            enemies[i].direction = 1;
                        } else if (enemies[i].getX() + 64 < hero.getX()) {
                            enemies[i].direction = -1;
                        }

                        if (timer % 3 == 0) {
                            enemies[i].counter--;
                        }

                        if (enemies[i].counter == 0) {
                            enemies[i].counter = 8;
                        }

                        if (enemies[i].counter > 4) {
                            enemies[i].translate(-2 * enemies[i].direction, 4);
                            if (enemies[i].direction == 1) {
                                enemies[i].setFrame(0);
                            } else {
                                enemies[i].setFrame(2);
                            }
                        } else {
                            enemies[i].translate(-2 * enemies[i].direction, -4);
                            if (enemies[i].direction == 1) {
                                enemies[i].setFrame(1);
                            } else {
                                enemies[i].setFrame(3);
                            }
                        }
                        break;

                    // Kind 12 paces: frames 0 to 2 one way, 3 to 5 the other, 4 pixels a step. At
                    // a wall it steps back, reverses and takes the first frame of the new cycle.
                    case 12:
                        //左右来回走，碰墙掉头
                        if (enemies[i].direction == 1) {
                            if (enemies[i].frame == 0) {
                                enemies[i].setFrame(1);
                            } else if (enemies[i].frame == 1) {
                                enemies[i].setFrame(2);
                            } else if (enemies[i].frame == 2) {
                                enemies[i].setFrame(0);
                            }
                        } else {
                            if (enemies[i].frame == 3) {
                                enemies[i].setFrame(4);
                            } else if (enemies[i].frame == 4) {
                                enemies[i].setFrame(5);
                            } else if (enemies[i].frame == 5) {
                                enemies[i].setFrame(3);
                            }
                        }

                        enemies[i].translate(-enemies[i].direction * 4, 0);
                        if (terrain.touchesTileRect(enemies[i], 1, 8, 1, enemies[i].width - 16, enemies[i].height - 2)) {
                            enemies[i].translate(enemies[i].direction * 4, 0);
                            enemies[i].direction *= -1;

                            if (enemies[i].direction == 1) {
                                enemies[i].setFrame(0);
                            } else {
                                enemies[i].setFrame(3);
                            }
                        }
                        break;

                    // Kind 13 has three modes. Mode 0 walks 1 pixel per frame and turns at walls;
                    // touching the 6, 1, 18, 30 box switches to mode 1, a wind-up that shifts 4
                    // pixels and waits on its last pose until timer is a multiple of 10, at most
                    // 10 frames. Then it reverses into mode 2, a 6-pixel-per-frame dash until a
                    // wall, which reverses it again and returns it to mode 0.
                    case 13:
                        //碰到主角后蓄力，再冲刺
                        if (enemies[i].collidesWithOffset(hero, 6, 1, 18, 30)
                                && enemies[i].mode == 0) {
                            enemies[i].mode = 1;
                        }
                        //慢速走动
                        if (enemies[i].mode == 0) {
                            if (enemies[i].direction == 1) {
                                if (enemies[i].frame == 0) {
                                    enemies[i].setFrame(1);
                                } else {
                                    enemies[i].setFrame(0);
                                }
                            } else {
                                if (enemies[i].frame == 6) {
                                    enemies[i].setFrame(7);
                                } else {
                                    enemies[i].setFrame(6);
                                }
                            }
                            enemies[i].translate(-enemies[i].direction, 0);
                            if (terrain.touchesTileRect(enemies[i], 1, 8, 1, enemies[i].width - 16, enemies[i].height - 2)) {
                                enemies[i].translate(enemies[i].direction, 0);
                                enemies[i].direction *= -1;
                            }

                        } else if (enemies[i].mode == 1) {
                            if (enemies[i].direction == 1) {
                                if (enemies[i].frame == 2) {
                                    enemies[i].setFrame(3);
                                    enemies[i].translate(-4, 0);
                                } else if (enemies[i].frame == 3) {
                                    if (timer % 10 == 0) {
                                        enemies[i].mode = 2;
                                        enemies[i].direction *= -1;
                                    }
                                } else {
                                    enemies[i].setFrame(2);
                                }
                            } else {
                                if (enemies[i].frame == 8) {
                                    enemies[i].setFrame(9);
                                    enemies[i].translate(4, 0);
                                } else if (enemies[i].frame == 9) {
                                    if (timer % 10 == 0) {
                                        enemies[i].mode = 2;
                                        enemies[i].direction *= -1;
                                    }
                                } else {
                                    enemies[i].setFrame(8);
                                }
                            }
                        } else if (enemies[i].mode == 2) {
                            if (enemies[i].direction == 1) {
                                if (enemies[i].frame == 10) {
                                    enemies[i].setFrame(11);
                                } else {
                                    enemies[i].setFrame(10);
                                }
                            } else {
                                if (enemies[i].frame == 4) {
                                    enemies[i].setFrame(5);
                                } else {
                                    enemies[i].setFrame(4);
                                }
                            }

                            enemies[i].translate(-enemies[i].direction * 6, 0);
                            if (terrain.touchesTileRect(enemies[i], 1, 8, 1, enemies[i].width - 16, enemies[i].height - 2)) {
                                enemies[i].translate(enemies[i].direction * 6, 0);
                                enemies[i].direction *= -1;
                                enemies[i].mode = 0;
                            }
                        }
                        break;

                    // Kind 14 swoops: mode 0 drifts left until within 30 pixels of the hero's x,
                    // and mode 1 dives 6 pixels per frame until level with the hero. It then
                    // climbs away right in mode 2 if the 20, 0, 10, 42 box test hits the hero, or
                    // left in mode 3 if not. Neither climbing mode leads back; the enemy goes
                    // inactive once off screen.
                    case 14:
                        //飞近主角后俯冲，再向上飞走
                        enemies[i].flying = true;
                        if (enemies[i].mode == 0) {
                            if (timer % 10 == 0) {
                                if (enemies[i].frame == 0) {
                                    enemies[i].setFrame(1);
                                } else {
                                    enemies[i].setFrame(0);
                                }
                            }
                            enemies[i].translate(-2, 0);
                            if (enemies[i].getX() < hero.getX() + 30) {
                                enemies[i].mode = 1;
                            }
                        } else if (enemies[i].mode == 1) {
                            enemies[i].setFrame(0);
                            enemies[i].translate(-2, 6);
                            if (enemies[i].getY() >= hero.getY()) {
                                if (hero.collidesWithOffset(enemies[i], 20, 0, 10, 42)) {
                                    enemies[i].mode = 2;
                                } else {
                                    enemies[i].mode = 3;
                                }
                            }
                        } else if (enemies[i].mode == 2) {
                            if (timer % 5 == 0) {
                                if (enemies[i].frame == 2) {
                                    enemies[i].setFrame(3);
                                } else {
                                    enemies[i].setFrame(2);
                                }
                            }
                            enemies[i].translate(6, -6);
                        } else if (enemies[i].mode == 3) {
                            if (timer % 5 == 0) {
                                if (enemies[i].frame == 0) {
                                    enemies[i].setFrame(1);
                                } else {
                                    enemies[i].setFrame(0);
                                }
                            }
                            enemies[i].translate(-6, -6);
                        }
                        break;

                    // Kind 15 falls 8 pixels per frame and is killed on touching tile kind 1.
                    case 15:
                        //下落，碰到墙就死
                        enemies[i].translate(0, 8);
                        if (terrain.touchesTile(enemies[i], 1)) {
                            enemies[i].kill();
                        }
                        break;

                    // Kind 16, the minion, flies left 3 pixels per frame and is brought back by
                    // the respawn timer in updateEnemyStates.
                    case 16:
                        //BOSS放出的小怪，向左移动
                        enemies[i].translate(-3, 0);
                        enemies[i].nextFrame();
                        break;

                    // Kind 17: every 50 frames the boss opens (frame 1), enters mode 1 and
                    // launches all three fire balls from 16, 20 inside its frame, restarting any
                    // still in flight.
                    case 17:
                        //BOSS：定时放火焰弹，其余时间左右移动
                        if (timer % 50 == 0) {
                            enemies[i].setFrame(1);
                            enemies[i].mode = 1; //火焰弹打开
                            for (int j = 0; j < fireBalls.length; j++) {
                                fireBalls[j].respawnAt(enemies[i].getX() + 16,
                                        enemies[i].getY() + 20);
                            }
                        }
                        if (enemies[i].mode == 0) {
                            enemies[i].setFrame(0);
                            int vibration;
                            // In mode 0 the boss paces 2 pixels per frame and turns back once
                            // outside x 80 to 150. vibration is -1 when timer % 5 is 0 and +1 when
                            // it is 1, so the boss bobs one pixel and returns within each 5
                            // frames.
                            if (timer % 5 == 0) {
                                vibration = -1;
                            } else if (timer % 5 == 1) {
                                vibration = 1;
                            } else {
                                vibration = 0;
                            }
                            enemies[i].translate(-enemies[i].direction * 2, vibration);
                            if (enemies[i].getX() < 80) {
                                enemies[i].direction = -1;
                            } else if (enemies[i].getX() > 150) {
                                enemies[i].direction = 1;
                            }
                        } else if (enemies[i].mode == 1) {
                            // Mode 1 holds the open pose until counter reaches 0, then reloads 8
                            // for the next volley and returns to mode 0.
                            enemies[i].counter--;
                            if (enemies[i].counter == 0) {
                                enemies[i].counter = 8;
                                enemies[i].mode = 0;
                            }
                        }
                        break;
                }

                //被击中后闪烁5帧
                if (enemies[i].hit) {
                    // The hit flash lasts 5 frames; drawGame skips the sprite on odd hitTicks, so
                    // it blinks.
                    enemies[i].hitTicks++;
                    if (enemies[i].hitTicks == 5) {
                        enemies[i].hitTicks = 0;
                        enemies[i].hit = false;
                    }
                }

                //怪物碰到主角
                if (!hero.invulnerable
                        && enemies[i].kind != 17
                        && enemies[i].collidesWithOffset(hero, 10, 1, 10, 30)) {

                    // Contact damage subtracts the enemy's power and shows the hurt pose (13 left,
                    // 6 right). It is skipped while the hero is invulnerable, and touching the
                    // boss deals none.
                    hero.invulnerable = true;
                    hero.health -= enemies[i].power;
                    if (hero.facingLeft) {
                        hero.setFrame(13);
                    } else {
                        hero.setFrame(6);
                    }
                }
            }
        }

        if (level == 6) {
            for (int i = 0; i < fireBalls.length; i++) {
                if (!fireBalls[i].idle) {
                    // Each ball takes its own path from its index: ball 0 moves (-5, 1), ball 1
                    // (-3, 3) and ball 2 (-1, 5) per frame, spreading into a fan.
                    fireBalls[i].translate(-5 + 2 * i,
                            1 + 2 * i); //每个火焰弹的方向不同
                    fireBalls[i].nextFrame();

                    // A ball is recycled once its right edge (x + 15) is left of the screen or it
                    // drops below it; a hit on the hero's 11, 11, 10, 10 box costs one health and
                    // recycles it.
                    if (fireBalls[i].getX() + 15 < 0
                            || fireBalls[i].getY() > screenHeight) {
                        fireBalls[i].reset();
                    }

                    if (fireBalls[i].collidesWithOffset(hero, 11, 11, 10, 10)) {
                        hero.invulnerable = true;
                        hero.health--; //火焰弹只扣1点血
                        if (hero.facingLeft) {
                            hero.setFrame(13);
                        } else {
                            hero.setFrame(6);
                        }
                        fireBalls[i].reset();

                    }
                }
            }
        }
    }

    //怪物死亡动画计时；BOSS死后进入通关画面
    private void updateDeathTimers() {
        for (int i = 0; i < enemies.length; i++) {
            // Dead enemies count deathTicks down to 0, one per frame; drawGame reads the value to
            // pick death animation frames.
            if (enemies[i].dead && enemies[i].deathTicks > 0) {
                enemies[i].deathTicks--;

                // When the boss's countdown reaches 1 the music stops and the game holds for a
                // second before the ending. The sleep runs inside synchronized updateGame on the
                // loop thread, so updating and the synchronized paint both wait for it.
                if (enemies[i].kind == 17 && enemies[i].deathTicks == 1) {
                    stopMusic();
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                        System.out.println(e.toString());
                    }
                    phase = 30;
                    timer = 0;
                }
            }
        }
    }

    //绘制方法
    public final synchronized void paint(Graphics g) {

        g.setFont(font);  //设置字体
        // The cases match updateGame's states; the pause menu draws the frozen game first and the
        // menu over it.
        switch (state) {
            case 0:
                drawTitle(g);
                break;
            case 1:
                drawMainMenu(g);
                break;
            case 2:
                drawGame(g);
                drawPauseMenu(g);
                break;
            case 3:
                drawSettings(g);
                break;
            case 4:
                drawHelp(g);
                break;
            case 5:
                drawGame(g);
                break;
        }
    }

    /**
     * 绘制图片的一部分
     */
    private void drawClipped(int x, int y, int srcX, int srcY,
            int width, int height, Image image, Graphics g) {
        // Clips to the target rectangle and draws the whole image shifted by the source offset, so
        // only the wanted part shows. For menuImage with srcY 32, the image is drawn 32 pixels
        // higher and its third 16-pixel row fills the window. The clip is then reset to the full
        // screen.
        g.setClip(x, y, width, height);
        g.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * 绘制带阴影的白色字符串
     */
    private void drawShadowText(String str, int x, int y,
            int anchor, Graphics g) {
        g.setColor(0x000000);
        g.drawString(str, x + 1, y + 1, anchor);
        g.setColor(0xFFFFFF);
        g.drawString(str, x, y, anchor);
    }

    /**
     * 绘制带阴影的红色字符串
     */
    private void drawRedText(String str, int x, int y,
            int anchor, Graphics g) {
        g.setColor(0x000000);
        g.drawString(str, x + 1, y + 1, anchor);
        g.setColor(0xFF0000);
        g.drawString(str, x, y, anchor);
    }

    /**
     * 绘制边框
     */
    private void drawBox(int x, int y, int w, int h, Graphics g) {
        // Teal fill, then an outer frame, an inner frame inset 4 and four 10×10 squares at the
        // corners. drawRect covers width + 1 pixels, hence w - 1 for the outer frame.
        g.setColor(0x05a380);
        g.fillRect(x, y, w, h);
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 4, y + 4, w - 9, h - 9);
        g.drawRect(x, y, 9, 9);
        g.drawRect(x, y + h - 10, 9, 9);
        g.drawRect(x + w - 10, y, 9, 9);
        g.drawRect(x + w - 10, y + h - 10, 9, 9);
    }

    /**
     * 用数字图绘制一位或两位数字，每个数字宽7像素
     */
    private void drawNumber(int number, int x, int y, Graphics g) {
        // numbersImage holds digits side by side, 7 pixels each, and a 7×9 clip window shows the
        // digit pulled under it. For 27, the tens window at x draws the strip 14 pixels left to
        // show the 2, and the ones window at x + 8 draws it 49 pixels left to show the 7.
        if (number < 10) {
            g.setClip(x, y, 7, 9);
            g.drawImage(numbersImage, x - number * 7, y, 0);
            g.setClip(0, 0, screenWidth, screenHeight);
        } else {
            g.setClip(x, y, 7, 9);
            g.drawImage(numbersImage, x - number / 10 * 7, y, 0);
            g.setClip(x + 8, y, 7, 9);
            g.drawImage(numbersImage, x + 8 - number % 10 * 7, y, 0);
            g.setClip(0, 0, screenWidth, screenHeight);
        }

    }

    /**
     * 绘制开始画面
     */
    private void drawTitle(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // The switch at 100 matches the skip logic in updateGame; both images are checked for null
        // because they are released on leaving the logo screen.
        if (timer <= 100) { //前100帧显示第一张标志
            if (logoImage != null) {
                g.drawImage(logoImage,
                        screenWidth / 2,
                        (screenHeight - logoImage.getHeight()) / 2,
                        Graphics.TOP | Graphics.HCENTER);
            }
        } else if (logoImage2 != null) {
            g.drawImage(logoImage2,
                    screenWidth / 2,
                    (screenHeight - logoImage2.getHeight()) / 2,
                    Graphics.TOP | Graphics.HCENTER);
        }
        //提示玩家可以跳过
        g.setColor(0xFF0000);
        g.drawString("按任意键跳过",
                screenWidth / 2, screenHeight - 20,
                Graphics.TOP | Graphics.HCENTER);
    }

    //绘制主菜单
    private void drawMainMenu(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(gameLogoImage,
                screenWidth / 2,
                (screenHeight - gameLogoImage.getHeight()) / 2,
                Graphics.TOP | Graphics.HCENTER);

        //两个飞斧停在画面底下转动
        bullets[0].setPosition(30, screenHeight - 50);
        // The first two axes serve as decoration, 30 pixels in from each side. Advancing frames
        // here makes them spin once per paint; phase 0 resets the axes before play.
        bullets[1].setPosition(screenWidth - 30 - 20, screenHeight - 50);
        bullets[0].paint(g);
        bullets[1].paint(g);

        bullets[0].nextFrame();
        bullets[1].nextFrame();

        // The menu strip holds one 16-pixel row per item, and menuIndex picks the row, so index 2
        // shows the strip from y 32.
        drawClipped(screenWidth / 2 - menuImage.getWidth() / 2,
                screenHeight - 45,
                0,
                16 * menuIndex,
                menuImage.getWidth(),
                16,
                menuImage, g);
    }

    /**
     * 绘制暂停菜单
     */
    private void drawPauseMenu(Graphics g) {
        // Three stacked 100×100 squares: white, black shifted 2 pixels and teal shifted 1, which
        // leaves a white edge at the top-left and a black one at the bottom-right.
        g.setColor(0xFFFFFF);
        g.fillRect(screenWidth / 2 - 50, screenHeight / 2 - 50, 100, 100);
        g.setColor(0x000000);
        g.fillRect(screenWidth / 2 - 50 + 2, screenHeight / 2 - 50 + 2, 100, 100);
        g.setColor(0x05a380);
        g.fillRect(screenWidth / 2 - 50 + 1, screenHeight / 2 - 50 + 1, 100, 100);
        for (int i = 0; i < pauseMenuItems.length; i++) {
            if (i == menuIndex) {
                // Rows are 22 pixels apart from (screenHeight - 4 × 22 + 5) / 2: on a 208-pixel
                // screen that is 62, then 84, 106 and 128. The selected row is red.
                drawRedText(pauseMenuItems[i],
                        screenWidth / 2,
                        (screenHeight - pauseMenuItems.length * 22 + 5) / 2 + i * 22,
                        Graphics.TOP | Graphics.HCENTER, g);
            } else {
                drawShadowText(pauseMenuItems[i],
                        screenWidth / 2,
                        (screenHeight - pauseMenuItems.length * 22 + 5) / 2 + i * 22,
                        Graphics.TOP | Graphics.HCENTER, g);
            }
        }
    }

    /**
     * 绘制游戏设置
     */
    private void drawSettings(Graphics g) {
        drawBox(0, 0, screenWidth, screenHeight, g);
        drawShadowText("游戏设置", screenWidth / 2, 10,
                Graphics.TOP | Graphics.HCENTER, g);
        drawShadowText("声效", screenWidth / 2 + 20, screenHeight / 2 - 10,
                Graphics.TOP | Graphics.HCENTER, g);

        // The left soft-key label names the action it performs, so it offers to switch sound off
        // while sound is on.
        if (soundEnabled) {
            drawShadowText("关闭", 10, screenHeight - 30,
                    Graphics.TOP | Graphics.LEFT, g);
        } else {
            drawShadowText("打开", 10, screenHeight - 30,
                    Graphics.TOP | Graphics.LEFT, g);
        }

        drawShadowText("返回", screenWidth - 10, screenHeight - 30,
                Graphics.TOP | Graphics.RIGHT, g);

        // A 12×12 check box: a black square with a white one over it, and a red 9×9 fill when
        // sound is on.
        g.setColor(0x000000);
        g.fillRect(screenWidth / 2 - 30, screenHeight / 2 - 10, 12, 12);
        g.setColor(0xFFFFFF);
        g.fillRect(screenWidth / 2 - 30, screenHeight / 2 - 10, 11, 11);

        if (soundEnabled) {
            g.setColor(0xFF0000);
            g.fillRect(screenWidth / 2 - 30 + 1, screenHeight / 2 - 10 + 1, 9, 9);
        }
    }

    /**
     * 绘制游戏帮助
     */
    private void drawHelp(Graphics g) {
        drawBox(0, 0, screenWidth, screenHeight, g);
        drawShadowText("游戏帮助", screenWidth / 2, 10,
                Graphics.TOP | Graphics.HCENTER, g);
        drawShadowText("返回", screenWidth - 10, screenHeight - 30,
                Graphics.TOP | Graphics.RIGHT, g);

        for (int i = 0; i < helpLinesPerPage; i++) {
            drawShadowText(
                    helpTexts[i + helpPage * helpLinesPerPage],
                    30, 40 + i * 22,
                    Graphics.TOP | Graphics.LEFT, g);
        }
    }

    //绘制游戏，绘制过程也受到了phase的引导
    private void drawGame(Graphics g) {
        // Loading screen: the stage number below stage 6, the final-battle title on stage 6.
        if (phase == 0) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);//空背景
            g.setColor(0xFFFFFF);
            if (level < 6) {
                g.drawString("第 " + level + " 关", screenWidth / 2, screenHeight / 2 - 20,
                        Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawString("最终战斗", screenWidth / 2, screenHeight / 2 - 20,
                        Graphics.TOP | Graphics.HCENTER);
            }

        } else if (phase == 10 || phase == 20) { //正常游戏过程
            // Play and level-clear screens draw the map, platforms, items, enemies, hero, axes,
            // fire balls and then the status bar, in that order, so later layers cover earlier
            // ones. Stage 5 uses a dark blue background instead of black.
            if (level == 5) {
                g.setColor(0x003260);
            } else {
                g.setColor(0x000000);
            }
            g.fillRect(0, 0, screenWidth, screenHeight);
            terrain.render(g);

            //绘制移动平台
            for (int i = 0; i < platforms.length; i++) {
                if (platforms[i].visible) {
                    platforms[i].paint(g);
                }
            }
            //绘制食物和钱币，钱币会闪动
            if (level < 6) {
                for (int i = 0; i < items.length; i++) {
                    if (items[i].visible) {
                        // Coins flash: while timer % 8 is below 4, a coin on frame 0 switches to 1
                        // and one on 1 back to 0, so it alternates each frame; for the other four
                        // frames it stays on frame 0.
                        if (items[i].type == 0) {
                            if (items[i].frame == 0 && timer % 8 < 4) {
                                items[i].setFrame(1);
                            } else {
                                items[i].setFrame(0);
                            }
                        }
                        items[i].paint(g);
                    }

                }
            }

            //绘制怪物，被击中时闪烁，死亡时播放死亡动画
            for (int i = 0; i < enemies.length; i++) {
                // Active enemies draw, skipping odd hitTicks while hit so they blink. Inactive
                // dead ones with deathTicks left show a death animation instead.
                if (enemies[i].active) {
                    if (enemies[i].hit) {
                        if (enemies[i].hitTicks % 2 == 0) {
                            enemies[i].paint(g);
                        }
                    } else {
                        enemies[i].paint(g);
                    }
                } else if (enemies[i].deathTicks > 0 && enemies[i].dead) {
                    if (enemies[i].kind != 15 && enemies[i].kind != 17) {
                        // The generic death uses 32-pixel columns of dieImage: deathTicks 6 and 5
                        // give column 0, 4 and 3 column 1 (x 32), 2 and 1 column 2 (x 64). Kind 15
                        // uses its own frames 1 and 2, from (6 - ticks) / 3 + 1, and the boss its
                        // frame 2.
                        drawClipped(enemies[i].getX(), enemies[i].getY(),
                                32 * ((6 - enemies[i].deathTicks) / 2), 0,
                                32, 32,
                                dieImage, g);
                    } else if (enemies[i].kind == 15) {
                        enemies[i].setFrame((6 - enemies[i].deathTicks) / 3 + 1);
                        enemies[i].paint(g);
                    } else if (enemies[i].kind == 17) {
                        enemies[i].setFrame(2);
                        enemies[i].paint(g);
                    }
                }
            }

            // The hero blinks while invulnerable, drawn only on even hurtTicks.
            if (hero.invulnerable) { //受伤时闪烁
                if (hero.hurtTicks % 2 == 0) {
                    hero.paint(g);
                }
            } else {
                hero.paint(g);
            }

            //绘制飞斧
            for (int i = 0; i < bullets.length; ++i) {
                if (!bullets[i].idle) {
                    bullets[i].paint(g);
                }
            }

            if (level == 6) {
                for (int i = 0; i < fireBalls.length; i++) {
                    if (!fireBalls[i].idle) {
                        fireBalls[i].paint(g);
                    }
                }
            }

            //绘制状态信息：生命数、钱币数和血量
            g.setColor(0x000000);
            // Status bar: a black patch behind the head icon and the lives count at 14, 2; the
            // coin icon and gold count at the bottom-left; one heart per health point along the
            // top from x 28.
            g.fillRect(0, 0, 22, 12);
            g.drawImage(headImage, 0, 0,
                    Graphics.TOP | Graphics.LEFT);
            drawNumber(hero.lives, 14, 2, g);
            g.drawImage(goldImage, 0, screenHeight - 12,
                    Graphics.TOP | Graphics.LEFT);
            drawNumber(hero.gold, 12, screenHeight - 12, g);

            for (int i = 0; i < hero.health; ++i) {
                g.drawImage(bloodImage, 28 + i * 16, 0, Graphics.TOP | Graphics.LEFT);
            }

            //绘制主角死亡提示
            if (hero.state == 1) {
                // While the hero is dead, the message depends on lives left: more than 0 shows the
                // retry text, otherwise the failure text.
                if (hero.lives > 0) {
                    drawRedText("重新再来...", screenWidth / 2, screenHeight / 2 - 20,
                        Graphics.TOP | Graphics.HCENTER, g);
                } else {
                    drawRedText("游戏失败", screenWidth / 2, screenHeight / 2 - 20,
                        Graphics.TOP | Graphics.HCENTER, g);
                }
            }

            // The level-clear banner is limited to stages below 5, because clearing stage 5 moves
            // straight on to stage 6.
            if (phase == 20 && level < 5) {
                drawRedText("恭喜过关", screenWidth / 2, screenHeight / 2 - 20,
                        Graphics.TOP | Graphics.HCENTER, g);
            }

        } else if (phase == 30) {

            // Ending screen, shown for the 100 frames of phase 30.
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);

            g.drawString("恭喜!!", screenWidth / 2, screenHeight / 2 - 20,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawString("你逃离了梦境", screenWidth / 2, screenHeight / 2 + 10,
                    Graphics.TOP | Graphics.HCENTER);

        }
    }

    //处理按键
    public final void keyPressed(int keyCode) {
        // Slot 0 records that some key was pressed, for the logo skip; it is set for any key,
        // mapped or not.
        keyStates[0] = true;

        // Each direction or action accepts a keypad digit or a negative device key code, while the
        // soft keys come only as negative codes. Unmapped keys set only slot 0.
        if (keyCode == Canvas.KEY_NUM2 || keyCode == -1) {
            keyStates[PAD_UP] = true;

        } else if (keyCode == KEY_NUM8 || keyCode == -2) {
            keyStates[PAD_DOWN] = true;

        } else if (keyCode == KEY_NUM4 || keyCode == -3) {
            keyStates[PAD_LEFT] = true;

        } else if (keyCode == KEY_NUM6 || keyCode == -4) {
            keyStates[PAD_RIGHT] = true;

        } else if (keyCode == KEY_NUM5 || keyCode == -5) {
            keyStates[PAD_FIRE] = true;

        } else if (keyCode == -6) {
            keyStates[PAD_LEFT_SOFT] = true;

        } else if (keyCode == -7) {
            keyStates[PAD_RIGHT_SOFT] = true;

        } else if (keyCode == KEY_NUM0) {
            keyStates[PAD_NUM0] = true;
        } else if (keyCode == KEY_NUM1) {
            // Keys 1 and 3 set two flags, so updateHeroMotion moves sideways and starts a jump in
            // the same frame.
            keyStates[PAD_LEFT] = true;//向左斜跳
            keyStates[PAD_UP] = true;
        } else if (keyCode == KEY_NUM3) {
            keyStates[PAD_RIGHT] = true;//向右斜跳
            keyStates[PAD_UP] = true;
        } else if (keyCode == KEY_POUND) {
            keyStates[PAD_POUND] = true;
        }
    }

    //处理按键
    public final void keyReleased(int keyCode) {
        // Any release clears slot 0, even while another key is still held.
        keyStates[0] = false;
        if (keyCode == Canvas.KEY_NUM2 || keyCode == -1) {
            keyStates[PAD_UP] = false;

        } else if (keyCode == KEY_NUM8 || keyCode == -2) {
            keyStates[PAD_DOWN] = false;

        } else if (keyCode == KEY_NUM4 || keyCode == -3) {
            keyStates[PAD_LEFT] = false;

        } else if (keyCode == KEY_NUM6 || keyCode == -4) {
            keyStates[PAD_RIGHT] = false;

        } else if (keyCode == KEY_NUM5 || keyCode == -5) {
            keyStates[PAD_FIRE] = false;

        } else if (keyCode == -6) {
            keyStates[PAD_LEFT_SOFT] = false;

        } else if (keyCode == -7) {
            keyStates[PAD_RIGHT_SOFT] = false;

        } else if (keyCode == KEY_NUM0) {
            keyStates[PAD_NUM0] = false;
        } else if (keyCode == KEY_NUM1) {
            // Releasing 1 or 3 clears both of its flags, including one that another held key also
            // set.
            keyStates[PAD_LEFT] = false;
            keyStates[PAD_UP] = false;
        } else if (keyCode == KEY_NUM3) {
            keyStates[PAD_RIGHT] = false;
            keyStates[PAD_UP] = false;
        } else if (keyCode == KEY_POUND) {
            keyStates[PAD_POUND] = false;
        }
    }

    //清除按键
    public final void clearKeys() {
        // Resets all ten flags; the menus call it on each frame, and the logo screen when it ends.
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
        }
    }

    /**
     * 播放音乐：0背景音乐（循环），1过关，2通关，3死亡
     */
    public final void playMusic(int number) {
        if (!soundEnabled) {
            return;
        }

        try {
            // Track 0 is the background and loops without end (setLoopCount(-1)); tracks 1 to 3
            // play once. Each opens its MIDI resource, creates a player and realizes it before
            // start is called.
            if (number == 0) {
                midiStream = getClass().getResourceAsStream("/bg.mid");
                player = Manager.createPlayer(midiStream, "audio/midi");
                player.realize();
                player.setLoopCount(-1);

            } else if (number == 1) {
                midiStream = getClass().getResourceAsStream("/levelup.mid");
                player = Manager.createPlayer(midiStream, "audio/midi");
                player.realize();
                player.setLoopCount(1);

            } else if (number == 2) {
                midiStream = getClass().getResourceAsStream("/pass.mid");
                player = Manager.createPlayer(midiStream, "audio/midi");
                player.realize();
                player.setLoopCount(1);

            } else if (number == 3) {
                midiStream = getClass().getResourceAsStream("/die.mid");
                player = Manager.createPlayer(midiStream, "audio/midi");
                player.realize();
                player.setLoopCount(1);

            }

            player.start();
        } catch (Exception Ex) {
            // A missing resource or unsupported format prints a message and leaves the game
            // running without that track.
            System.out.println("playMusic " + Ex);
        }

    }

    //停止音乐的播放
    public final void stopMusic() {
        try {
            // With no player this does nothing, so it can be called repeatedly; clearing the
            // reference records that no track is open.
            if (player != null) {
                player.stop();
                player.close();
                player = null;
            }
        } catch (Exception Ex) {
            System.out.println("stopMusic " + Ex);
        }
    }

    public final void showNotify() {
        // Records that the canvas is visible again; it does not leave the pause menu.
        hidden = false;
    }

    public final void hideNotify() {
        // Hiding the canvas during play moves the game to the pause menu, so play resumes only
        // through a menu choice; music stops whatever the state.
        hidden = true;
        if (state == 5) {
            state = 2; //切到后台时转入暂停菜单
        }
        stopMusic();
    }

    //keyStates的下标，0表示任意键
    private static final int PAD_UP = 1;
    private static final int PAD_DOWN = 2;
    private static final int PAD_LEFT = 3;
    private static final int PAD_RIGHT = 4;
    private static final int PAD_FIRE = 5;
    private static final int PAD_LEFT_SOFT = 6;
    private static final int PAD_RIGHT_SOFT = 7;
    private static final int PAD_NUM0 = 8;
    private static final int PAD_POUND = 9;
}
