package unnamed;

import com.tt.j2me.main.TTAppMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main canvas class for the game that handles menus and game screens
 *
 */
public final class GameMenuCanvas extends Canvas implements Runnable, CommandListener {

    //== Instance Variables
    // Reference to parent J2ME application
    public TTAppMIDlet app;
    
    // Game scene instance
    private GameScene gameScreen;
    
    // Menu images
    private Image splashImage, logoImage, menuBackground;
    public Image tabImage, headingImage;
    private Image soundOnImage, soundOffImage;
    public Image messageImage;
    private Image[] menuItems, menuItemsSelected;
    private Image backImage;
    public Image yesImage, noImage, pauseImage, restartImage;
    private Image backSelectedImage, yesSelectedImage, noSelectedImage, pauseSelectedImage, restartSelectedImage;
    private Image scrollTopImage, scrollDownImage, aboutImage;
    
    // Screen dimensions
    public static int screenWidth, screenHeight;
    
    // Application state
    private int selectedIndex = -1;
    private boolean running = true;
    private boolean initialized = false;
    /**
     * volatile because run() reads it on its own thread while input and visibility callbacks
     * change it. Values: 0 splash, 1 logo, 2 main menu, 3 game, 4 help, 5 about, 6 confirm dialog,
     * 7 pause menu, 8 more-games dialog; -1 until construction ends.
     */
    private volatile byte state = -1;
    /**
     * The screen (2 or 7) that help, about, confirm and more-games dialogs go back to; -1 when
     * none is pending.
     */
    private byte returnState = -1;
    
    // Timing and scrolling
    private int frameCounter = 0;
    private int scrollPosition = 100;
    private String[] helpLines;
    private int pointerY;
    /**
     * Changed by hideNotify and showNotify and read by run(); while true, splash, logo and game
     * updates stop.
     */
    private volatile boolean paused = false;
    private int lastPointerY = -1;
    private int scrollOffset = 0;
    
    // UI elements
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
    // Command handling
    private Command backCommand = new Command("Back", Command.BACK, 1);
    
    // Button states
    public byte yesPressed = 0;
    public byte noPressed = 0;

    /**
     * Constructor for the main menu canvas
     * @param app The parent MIDlet instance
     */
    public GameMenuCanvas(TTAppMIDlet app) {
        // Set before init so getWidth and getHeight report the full-screen size stored in the
        // static dimensions.
        setFullScreenMode(true);
        this.addCommand(backCommand);
        setCommandListener(this);
        // state stays -1 until init is done, so an earlier paint or run pass matches no case.
        initialized = init(app);
        // Start with splash screen
        state = 0;
    }

    /**
     * Utility method to load images from resource files
     * @param imageName The name of the image file (without extension)
     * @return The loaded image or null if loading failed
     */
    public static Image loadImage(String imageName) {
        // Returns null on any failure instead of throwing; for example "start" loads
        // /image/start.png.
        Image image;
        try {
            image = Image.createImage("/image/" + imageName + ".png");
        } catch (Exception e) {
            image = null;
            System.out.println("Exception in creating Image " + imageName);
            System.out.println("Exception is " + e.toString());
        }
        return image;
    }

    /**
     * Initialize the game and load resources
     * @param app The parent MIDlet instance
     * @return true if initialization was successful, false otherwise
     */
    private boolean init(TTAppMIDlet app) {
        // A missing image does not make this return false, because loadImage catches its own error
        // and leaves the field null. Only an exception outside loadImage yields false, and
        // keyPressed then ignores every key.
        try {
            this.app = app;
            
            // Get screen dimensions
            screenWidth = getWidth();
            screenHeight = getHeight();
            
            // Load essential images
            splashImage = loadImage("splash");
            logoImage = loadImage("logo");
            menuBackground = loadImage("menuBg");
            backImage = loadImage("back");
            yesImage = loadImage("yes");
            noImage = loadImage("no");
            pauseImage = loadImage("pause");
            restartImage = loadImage("restart");
            backSelectedImage = loadImage("back_on");
            yesSelectedImage = loadImage("yes_on");
            noSelectedImage = loadImage("no_on");
            pauseSelectedImage = loadImage("pause_on");
            restartSelectedImage = loadImage("restart_on");
            scrollTopImage = loadImage("top");
            scrollDownImage = loadImage("down");
            soundOnImage = loadImage("on");
            soundOffImage = loadImage("off");
            
            // Load menu items
            loadMenuImages();
            return true;
        } catch (Exception e) {
            System.out.println("Exception in init");
            return false;
        }
    }

    /**
     * Load the main menu button images
     */
    private void loadMenuImages() {
        // Initialize arrays for menu items
        menuItems = new Image[6];  // Main menu has 6 items
        menuItemsSelected = new Image[6];
        
        // Load unselected menu item images
        menuItems[0] = loadImage("start");
        menuItems[1] = loadImage("sound");
        menuItems[2] = loadImage("help");
        menuItems[3] = loadImage("moregames");
        menuItems[4] = loadImage("aboutus");
        menuItems[5] = loadImage("exit");
        
        // Load selected menu item images
        menuItemsSelected[0] = loadImage("start_on");
        // Sound has no highlighted image; paint skips null entries, so selecting sound shows only
        // the on/off icon.
        menuItemsSelected[1] = null;  // No highlighted image for sound
        menuItemsSelected[2] = loadImage("help_on");
        menuItemsSelected[3] = loadImage("moregames_on");
        menuItemsSelected[4] = loadImage("aboutus_on");
        menuItemsSelected[5] = loadImage("exit_on");
    }

    /**
     * Load help screen content and images
     */
    private void loadHelpScreen() {
        helpLines = app.readTextFile("help");
        tabImage = loadImage("exit_tab");
        headingImage = loadImage("help_heading");
    }

    /**
     * Load exit or main menu confirmation screen
     */
    private void loadExitScreen() {
        tabImage = loadImage("exit_tab");
        // This reads the state before the caller switches to 6, so it still tells the two origins
        // apart: 2 means the main menu and loads the quit-application texts; any other value means
        // the pause menu and loads the leave-game texts.
        if (state == 2) {
            messageImage = loadImage("exit_msg");
            headingImage = loadImage("exit_heading");
        } else {
            messageImage = loadImage("mainmenu_msg");
            headingImage = loadImage("leavegame_heading");
        }
    }

    /**
     * Load pause menu images
     */
    public final void loadPauseMenu() {
        tabImage = loadImage("pause_tab");
        // Replaces the six-slot main-menu arrays with four slots; pointerReleased bounds selection
        // to below 4 in state 7 to match.
        menuItems = new Image[4];
        menuItemsSelected = new Image[4];
        menuItems[0] = loadImage("resume");
        menuItems[1] = loadImage("sound");
        menuItems[2] = loadImage("help");
        menuItems[3] = loadImage("leavegame");
        menuItemsSelected[0] = loadImage("resume_on");
        menuItemsSelected[1] = null;
        menuItemsSelected[2] = loadImage("help_on");
        menuItemsSelected[3] = loadImage("leavegame_on");
    }

    /**
     * Clear loaded menu images to free memory
     */
    public final void clearMenuImages() {
        // After this, states 2 and 7 must not be painted or touched until menu arrays are loaded
        // again.
        menuItemsSelected = null;
        menuItems = null;
    }

    /**
     * Set the current state of the application
     * @param state The new state to set
     */
    public final void setState(byte state) {
        this.state = state;
        repaint();
    }

    /**
     * Set the return state (used when navigating between screens)
     * @param state The state to return to
     */
    private void setReturnState(byte state) {
        returnState = state;
        repaint();
    }

    /**
     * Main rendering method that draws the current state's screen
     * @param g Graphics context to draw with
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 0:
                // Draw white background for splash screen
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // Draw splash image centered
                if (splashImage != null) {
                    g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
                
            case 1:
                // Draw logo screen
                if (logoImage != null) {
                    g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
                
            // Rows are drawn at i * (first item height + 2), but the touch rows in pointerPressed
            // are fixed at 0, 40, 80 … 200, so they line up only when item images are 38 px tall
            // (spacing 40). Menu arrays must be loaded before entering this state, since
            // menuItems[0] is read before the null check below.
            case 2:
                // Draw main menu with all items and sound icon
                // Calculate spacing between menu items
                int spacing = menuItems[0].getHeight() + 2;
                
                drawFrame(g, null);
                
                // Draw all menu items
                if (menuItems != null) {
                    for (int i = 0; i < menuItems.length; i++) {
                        if (menuItems[i] != null) {
                            g.drawImage(menuItems[i], screenWidth / 2, i * spacing, Graphics.HCENTER | Graphics.TOP);
                        }
                    }
                }
                
                // Draw selected item highlighted
                if (menuItemsSelected != null && selectedIndex != -1 && menuItemsSelected[selectedIndex] != null) {
                    g.drawImage(menuItemsSelected[selectedIndex], screenWidth / 2, selectedIndex * spacing, Graphics.HCENTER | Graphics.TOP);
                }
                
                // Draw sound status icon
                int soundX = screenWidth / 2 + 40;
                // y 43 sits on row 1 (40) of the 40 px main-menu spacing, beside the sound item,
                // which has no highlighted image.
                if (SoundManager.getInstance().isSoundEnabled()) {
                    if (soundOnImage != null) {
                        g.drawImage(soundOnImage, soundX, 43, Graphics.HCENTER | Graphics.TOP);
                    }
                } else if (soundOffImage != null) {
                    g.drawImage(soundOffImage, soundX, 43, Graphics.HCENTER | Graphics.TOP);
                }
                break;
                
            case 3:
                // Delegate to game scene for gameplay rendering
                gameScreen.paint(g);
                break;
                
            case 4:
                // Draw help screen with scrollable text
                drawFrame(g, tabImage);
                
                int scrollButtonX = screenWidth - 10;
                
                // Draw heading
                if (headingImage != null) {
                    g.drawImage(headingImage, screenWidth / 2, 25, Graphics.HCENTER | Graphics.VCENTER);
                }
                
                // Draw scroll indicators
                if (scrollTopImage != null && scrollOffset > 0) {
                    g.drawImage(scrollTopImage, scrollButtonX, 45, Graphics.RIGHT | Graphics.TOP);
                }
                
                // Example: on a 320 px screen the down arrow shows until scrollOffset reaches 210.
                if (scrollDownImage != null && scrollOffset + screenHeight < 530) {
                    g.drawImage(scrollDownImage, scrollButtonX, screenHeight - 60, Graphics.RIGHT | Graphics.BOTTOM);
                }
                
                // Draw scrollable text content
                g.setColor(0xFFFFFF);
                g.setClip(0, 50, screenWidth, screenHeight - 110);  // Limit drawing area
                g.setFont(font);
                
                if (helpLines != null) {
                    for (int i = 1; i < helpLines.length; i++) {
                        // Apply scroll offset to each line
                        g.drawString(helpLines[i], screenWidth / 2, 
                                (i * 15) + 5 + 10 + (30 - scrollOffset), 
                                Graphics.HCENTER | Graphics.TOP);
                    }
                }
                
                // Reset clip and draw back button
                g.setClip(0, 0, screenWidth, screenHeight);
                // Drawn after the clip is reset to the full screen, because the back button lies
                // below the text clip and would be cut off.
                drawButtons(g, -1, 2);  // 2 = back button
                break;
                
            case 5:
                // Draw about us screen
                drawFrame(g, tabImage);
                
                // Draw heading
                if (headingImage != null) {
                    g.drawImage(headingImage, screenWidth / 2, 25, Graphics.HCENTER | Graphics.VCENTER);
                }
                
                // Draw about image
                if (aboutImage != null) {
                    g.drawImage(aboutImage, screenWidth / 2, screenHeight / 2, 
                            Graphics.HCENTER | Graphics.VCENTER);
                }
                
                // Draw back button
                drawButtons(g, -1, 2);  // 2 = back button
                break;
                
            case 6:
                // Draw confirmation dialog (exit game or return to main menu)
                drawFrame(g, tabImage);
                
                // Draw heading
                if (headingImage != null) {
                    g.drawImage(headingImage, screenWidth / 2, 30, Graphics.HCENTER | Graphics.VCENTER);
                }
                
                // Draw message
                if (messageImage != null) {
                    g.drawImage(messageImage, screenWidth / 2, screenHeight / 2 - 20, 
                            Graphics.HCENTER | Graphics.VCENTER);
                }
                
                // Draw yes/no buttons
                drawButtons(g, 0, 1);
                break;
                
            // Rows are drawn at 30 + i * (first item height + 10), and pointerPressed uses fixed
            // rows 30, 80, 130, 180, so they line up for 40 px images (spacing 50). The sound icon
            // at y 81 then sits on row 1 (30 + 50).
            case 7:
                // Draw pause menu
                int pauseSpacing = menuItems[0].getHeight() + 10;
                drawFrame(g, tabImage);
                
                // Draw pause menu items
                if (menuItems != null) {
                    for (int i = 0; i < menuItems.length; i++) {
                        if (menuItems[i] != null) {
                            g.drawImage(menuItems[i], screenWidth / 2, 30 + (i * pauseSpacing), 
                                    Graphics.HCENTER | Graphics.TOP);
                        }
                    }
                }
                
                // Draw selected pause menu item
                if (menuItemsSelected != null && selectedIndex != -1 && menuItemsSelected[selectedIndex] != null) {
                    g.drawImage(menuItemsSelected[selectedIndex], screenWidth / 2, 30 + (selectedIndex * pauseSpacing), 
                            Graphics.HCENTER | Graphics.TOP);
                }
                
                // Draw sound status icon
                int pauseSoundX = screenWidth / 2 + 40;
                if (SoundManager.getInstance().isSoundEnabled()) {
                    if (soundOnImage != null) {
                        g.drawImage(soundOnImage, pauseSoundX, 81, Graphics.HCENTER | Graphics.TOP);
                    }
                } else if (soundOffImage != null) {
                    g.drawImage(soundOffImage, pauseSoundX, 81, Graphics.HCENTER | Graphics.TOP);
                }
                break;
                
            case 8:
                // Draw more games confirmation dialog
                drawFrame(g, tabImage);
                
                if (messageImage != null) {
                    g.drawImage(messageImage, screenWidth / 2, screenHeight / 2 - 40, 
                            Graphics.HCENTER | Graphics.VCENTER);
                }
                
                drawButtons(g, 0, 1);
                break;
        }
    }

    /**
     * Draw the background frame with optional tab image
     * @param g Graphics context
     * @param tab Tab image to draw (optional)
     */
    public final void drawFrame(Graphics g, Image tab) {
        // Draw background
        if (menuBackground != null) {
            g.drawImage(menuBackground, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        
        // Draw tab image if provided
        if (tab != null) {
            // Pause menu (7) tabs are centred; about, confirm and game (5, 6, 3) sit 15 px above
            // centre; other states, such as help and more games, sit 20 px above.
            if (state == 5 || state == 7 || 
                state == 6 || state == 3) {
                
                if (state == 7) {
                    // Position tab for pause menu
                    g.drawImage(tab, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    // Position tab for other screens
                    g.drawImage(tab, screenWidth / 2, screenHeight / 2 - 15, Graphics.HCENTER | Graphics.VCENTER);
                }
            } else {
                g.drawImage(tab, screenWidth / 2, screenHeight / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    /**
     * Main game loop thread
     */
    public final void run() {
        while (running) {
            switch (state) {
                case 0:
                    // Show splash screen for a duration then transition
                    if (!paused) {
                        try {
                            // While paused this case is skipped, so the splash stays up until the
                            // canvas is shown again.
                            Thread.sleep(GameConstants.splashTime);  // Time to display splash
                            setState((byte) 1);
                            // Start background music
                            SoundManager.getInstance().playBackground();
                        } catch (Exception e) {
                        }
                    }
                    break;
                    
                case 1:
                    // Show logo screen with a counter to auto-advance
                    if (!paused) {
                        try {
                            // The logo stays for logoFrames passes of about 1 ms each; a key or
                            // touch in state 1 sets frameCounter to the limit to skip it.
                            // frameCounter is never reset, so the logo shows once.
                            if (frameCounter >= GameConstants.logoFrames) {
                                Thread.sleep(1L);
                                Thread.yield();
                                // The images are dropped only after the state has moved to 2,
                                // which never draws them.
                                setState((byte) 2);
                                // Clear splash images to free memory
                                logoImage = null;
                                splashImage = null;
                            } else {
                                frameCounter++;
                                Thread.sleep(1L);
                                Thread.yield();
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                    
                case 4:
                    // Update scrolling position for help text
                    try {
                        // scrollPosition falls by 2 every 50 ms until below -2 * screenHeight,
                        // then wraps to 80; on a 320 px screen it wraps after passing -640. Each
                        // pass also repaints help about 20 times a second.
                        if (scrollPosition > -(screenHeight << 1)) {
                            scrollPosition -= 2;
                        } else {
                            scrollPosition = 80;
                        }
                        Thread.sleep(50L);
                        Thread.yield();
                        repaint();
                    } catch (Exception e) {
                    }
                    break;
                    
                case 3:
                    // Update game logic
                    if (!paused) {
                        if (gameScreen != null) {
                            gameScreen.update();
                        }
                        repaint();
                    }
                    break;
            }
        }
    }

    /**
     * Clear the menu selection
     * @param index Unused
     */
    private void resetSelection(int index) {
        selectedIndex = -1;
        repaint();
    }

    /**
     * Handle key press events based on current state
     * @param keyCode The key code of the pressed key
     */
    public final void keyPressed(int keyCode) {
        if (!initialized) {
            return;  // Game not initialized yet
        }
        
        int gameAction = getGameAction(keyCode);
        
        switch (state) {
            case 1:
                // Skip to menu immediately
                frameCounter = GameConstants.logoFrames;
                break;
                
            case 2:
                // Handle main menu navigation
                if (gameAction != Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
                    break;
                }
                
                // selectedIndex changes only through touch, commandAction and hideNotify, so FIRE
                // with no prior selection matches no case. After any choice, even starting a game
                // or toggling sound, returnState becomes 2.
                switch (selectedIndex) {
                    case 0:
                        // Start new game
                        gameScreen = new GameScene(this);
                        setState((byte) 3);
                        // hideNotify and commandAction check gameScreen.state 0 to decide whether
                        // to pause the game or forward -6 to it.
                        gameScreen.state = 0;
                        // Switch to gameplay music
                        SoundManager.getInstance().stopBackground();
                        SoundManager.getInstance().playGameplay(); 
                        break;
                        
                    case 2:
                        // Show help screen
                        clearMenuImages();
                        // scrollOffset is zeroed when help is left, so a new visit starts at the
                        // top.
                        scrollPosition = 80;
                        loadHelpScreen();
                        setState((byte) 4);
                        break;
                        
                    case 1:
                        // Toggle sound on/off
                        SoundManager.getInstance().toggleSound();
                        // Start or stop background music based on sound state
                        if (SoundManager.getInstance().isSoundEnabled()) {
                            SoundManager.getInstance().playBackground();
                        } else {
                            SoundManager.getInstance().stopBackground();
                        }
                        break;
                        
                    case 4:
                        // Show about us screen
                        clearMenuImages();
                        aboutImage = loadImage("abtus_typo");
                        tabImage = loadImage("pause_tab");
                        headingImage = loadImage("about_heading");
                        setState((byte) 5);
                        break;
                        
                    case 3:
                        // Show more games confirmation
                        clearMenuImages();
                        tabImage = loadImage("exit_tab");
                        messageImage = loadImage("moregames_msg");
                        setState((byte) 8);
                        break;
                        
                    case 5:
                        // Show exit game confirmation
                        clearMenuImages();
                        // Must run while state is still 2 so the quit-application texts are
                        // chosen; setState comes after for that reason.
                        loadExitScreen();
                        setState((byte) 6);
                        break;
                }
                // Remember current state for returning
                setReturnState((byte) 2);
                break;
                
            case 3:
                // Delegate to game screen
                gameScreen.keyPressed(keyCode);
                break;
                
            // -7 is the code pointerReleased sends for the back button and commandAction for Back.
            // Menu arrays were cleared or replaced on the way in, so the menu named by returnState
            // is reloaded before switching to it.
            case 4:
            case 5:
                // Handle back button to return to menu
                if (keyCode == -7) {
                    // Clean up screen resources
                    if (helpLines != null) {
                        helpLines = null;
                    }
                    
                    if (aboutImage != null) {
                        aboutImage = null;
                    }
                    
                    lastPointerY = -1;
                    scrollOffset = 0;
                    tabImage = null;
                    headingImage = null;
                    
                    // Return to appropriate menu
                    if (returnState == 7) {
                        loadPauseMenu();
                    } else {
                        loadMenuImages();
                    }
                    
                    // setState must come before returnState is cleared; swapped, the screen would
                    // switch to -1, which paint and run() match to no case.
                    setState(returnState);
                    setReturnState((byte) -1);
                }
                break;
                
            case 6:
                // Handle confirmation dialog buttons
                if (gameAction == Canvas.FIRE || keyCode == -6) {
                    if (returnState == 7) {
                        clearMenuImages();
                        loadMenuImages();
                        setState((byte) 2);
                        setReturnState((byte) -1);
                    } else {
                        // Exit application
                        app.exitApp();
                    }
                } else if (keyCode == -7) {
                    // Clean up and return to previous state
                    headingImage = null;
                    messageImage = null;
                    tabImage = null;
                    
                    if (returnState == 7) {
                        loadPauseMenu();
                    } else {
                        loadMenuImages();
                    }
                    
                    setState(returnState);
                    setReturnState((byte) -1);
                }
                break;
                
            // Same FIRE-or-5 rule as the main menu; after any choice returnState becomes 7, so
            // help and the confirm dialog come back here.
            case 7:
                // Handle pause menu navigation
                if (gameAction != Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
                    break;
                }
                
                switch (selectedIndex) {
                    case 0:
                        // Resume game
                        setState((byte) 3);
                        gameScreen.ready = false;
                        // Switch to gameplay music
                        SoundManager.getInstance().stopBackground();
                        SoundManager.getInstance().playGameplay(); 
                        break;
                        
                    // Menu arrays are kept here; leaving help calls loadPauseMenu, which allocates
                    // new arrays.
                    case 2:
                        // Show help from pause menu
                        lastPointerY = -1;
                        scrollOffset = 0;
                        loadHelpScreen();
                        setState((byte) 4);
                        break;
                        
                    case 1:
                        // Toggle sound on/off
                        SoundManager.getInstance().toggleSound();
                        // Start or stop background music based on sound state
                        if (SoundManager.getInstance().isSoundEnabled()) {
                            SoundManager.getInstance().playBackground();
                        } else {
                            SoundManager.getInstance().stopBackground();
                        }
                        break;
                        
                    case 3:
                        // Show exit confirmation from pause menu
                        loadExitScreen();
                        setState((byte) 6);
                        break;
                }
                // Remember to return to pause menu
                setReturnState((byte) 7);
                break;
                
            case 8:
                // Handle more games dialog
                if (gameAction == Canvas.FIRE || keyCode == -6) {
                    // Stop background music
                    SoundManager.getInstance().stopBackground();
                    // Open external URL in default browser
                    try {
                        // exitApp runs only if platformRequest returns normally; if it throws, the
                        // dialog stays up with background music already stopped.
                        app.platformRequest("http://store.ovi.mobi");
                        app.exitApp();  // Exit the game
                    } catch (Exception e) {
                        System.out.println("Exception : " + e.toString());
                    }
                } else if (keyCode == -7) {
                    // Return to menu
                    messageImage = null;
                    tabImage = null;
                    // returnState is 2 here, since this dialog opens only from the main menu.
                    loadMenuImages();
                    setState(returnState);
                    setReturnState((byte) -1);
                }
                break;
        }
        // Every key, handled or not, ends with a repaint.
        repaint();
    }

    /**
     * Draw navigation buttons (yes/no, back/restart)
     * @param g Graphics context
     * @param yesButtonState Left button to draw (0 = yes, 3 = pause, -1 = none)
     * @param noButtonState Right button to draw (2 = back, 1 = no, 4 = restart, -1 = none)
     */
    public final void drawButtons(Graphics g, int yesButtonState, int noButtonState) {
        // Yes and no sit with their bottom edge 50 px above the screen bottom and 45 px in from
        // the sides; the yes/no hit boxes in pointerPressed use the same numbers, so change both
        // together. Back and restart anchor 5 px from corners, pause at the top left.
        int buttonY = screenHeight - 50;
        
        // Draw left/yes button or pause button
        if (yesButtonState != -1) {
            // yesPressed and noPressed are set on press and cleared on release, showing the
            // highlighted image in between.
            if (yesPressed == 0) {
                if (yesButtonState == 0) {
                    g.drawImage(yesImage, 45, buttonY, Graphics.LEFT | Graphics.BOTTOM);
                }
                if (yesButtonState == 3) {
                    g.drawImage(pauseImage, 5, 5, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                // Draw selected versions when pressed
                if (yesButtonState == 0) {
                    g.drawImage(yesSelectedImage, 45, buttonY, Graphics.LEFT | Graphics.BOTTOM);
                }
                if (yesButtonState == 3) {
                    g.drawImage(pauseSelectedImage, 5, 5, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
        
        // Draw right/back button or restart button
        if (noButtonState != -1) {
            if (noPressed == 0) {
                if (noButtonState == 2) {
                    g.drawImage(backImage, screenWidth - 5, screenHeight - 5, 
                            Graphics.RIGHT | Graphics.BOTTOM);
                }
                if (noButtonState == 1) {
                    g.drawImage(noImage, screenWidth - 45, buttonY, Graphics.RIGHT | Graphics.BOTTOM);
                }
                if (noButtonState == 4) {
                    g.drawImage(restartImage, screenWidth - 5, 5, Graphics.RIGHT | Graphics.TOP);
                }
            } else {
                // Draw selected versions when pressed
                if (noButtonState == 2) {
                    g.drawImage(backSelectedImage, screenWidth - 5, screenHeight - 5, 
                            Graphics.RIGHT | Graphics.BOTTOM);
                }
                if (noButtonState == 1) {
                    g.drawImage(noSelectedImage, screenWidth - 45, buttonY, Graphics.RIGHT | Graphics.BOTTOM);
                }
                if (noButtonState == 4) {
                    g.drawImage(restartSelectedImage, screenWidth - 5, 5, Graphics.RIGHT | Graphics.TOP);
                }
            }
        }
    }

    /**
     * Handle pointer (touch) press events based on current state
     * @param x X coordinate of press
     * @param y Y coordinate of press
     */
    protected final void pointerPressed(int x, int y) {
        System.out.println("x = " + x + " y = " + y);
        pointerY = y;
        
        switch (state) {
            case 2:
                // Check which menu item was pressed
                int menuX = screenWidth / 2 - menuItems[0].getWidth() / 2;
                int menuWidth = screenWidth / 2 + 20;
                int menuHeight = menuItems[0].getHeight();
                
                if (hitTest(x, y, menuX, 0, menuWidth, menuHeight)) {
                    selectedIndex = 0;
                } else if (hitTest(x, y, menuX, 40, menuWidth, menuHeight)) {
                    selectedIndex = 1;
                } else if (hitTest(x, y, menuX, 80, menuWidth, menuHeight)) {
                    selectedIndex = 2;
                } else if (hitTest(x, y, menuX, 120, menuWidth, menuHeight)) {
                    selectedIndex = 3;
                } else if (hitTest(x, y, menuX, 160, menuWidth, menuHeight)) {
                    selectedIndex = 4;
                } else if (hitTest(x, y, menuX, 200, menuWidth, menuHeight)) {
                    selectedIndex = 5;
                }
                break;
                
            case 3:
                // Pass pointer events to game screen
                if (gameScreen != null) {
                    gameScreen.pointerPressed(x, y);
                }
                break;
                
            // The last two hitTest arguments here are the screen size, used as width and height,
            // so any press right of and below the back image's top-left corner counts. A press
            // only arms the button; the release performs it.
            case 4:
            case 5:
                // Check if back button was pressed
                if (hitTest(x, y, screenWidth - backImage.getWidth(), 
                        screenHeight - backImage.getHeight(), 
                        screenWidth, screenHeight)) {
                    noPressed = 1;
                }
                break;
                
            case 6:
                // Check which button was pressed
                if (hitTest(x, y, 45, screenHeight - 50 - yesImage.getHeight(), 
                        yesImage.getWidth(), yesImage.getHeight())) {
                    yesPressed = 1;
                } else if (hitTest(x, y, screenWidth - 45 - noImage.getWidth(), 
                        screenHeight - 50 - noImage.getHeight(), noImage.getWidth(), noImage.getHeight())) {
                    noPressed = 1;
                }
                break;
                
            case 7:
                // Check which pause menu item was pressed
                int pauseX = screenWidth / 2 - menuItems[0].getWidth() / 2;
                int pauseWidth = screenWidth / 2 + 20;
                int pauseHeight = menuItems[0].getHeight();
                
                if (hitTest(x, y, pauseX, 30, pauseWidth, pauseHeight)) {
                    selectedIndex = 0;
                } else if (hitTest(x, y, pauseX, 80, pauseWidth, pauseHeight)) {
                    selectedIndex = 1;
                } else if (hitTest(x, y, pauseX, 130, pauseWidth, pauseHeight)) {
                    selectedIndex = 2;
                } else if (hitTest(x, y, pauseX, 180, pauseWidth, pauseHeight)) {
                    selectedIndex = 3;
                }
                break;
                
            case 8:
                // Check which option in more games dialog was pressed
                if (hitTest(x, y, 45, screenHeight - 50 - yesImage.getHeight(), 
                        yesImage.getWidth(), yesImage.getHeight())) {
                    yesPressed = 1;
                } else if (hitTest(x, y, screenWidth - 45 - noImage.getWidth(), 
                        screenHeight - 50 - noImage.getHeight(), noImage.getWidth(), noImage.getHeight())) {
                    noPressed = 1;
                }
                break;
        }
        
        // Recorded in every state; the first scroll step in pointerDragged is measured from here.
        lastPointerY = y;
        repaint();
    }

    /**
     * Check if a point is within a rectangular area
     * @param x X coordinate of point
     * @param y Y coordinate of point
     * @param minX Left edge of rectangle
     * @param minY Top edge of rectangle
     * @param width Width of rectangle
     * @param height Height of rectangle
     * @return true if point is within rectangle, false otherwise
     */
    public static boolean hitTest(int x, int y, int minX, int minY, int width, int height) {
        // x is inclusive at both edges, y exclusive at both. Example: minY 40 and height 38 accept
        // y 41 to 77; y 40 and 78 miss.
        boolean inside = false;
        if (x >= minX && x <= minX + width && y > minY && y < minY + height) {
            inside = true;
        }
        return inside;
    }

    /**
     * Handle pointer release events based on current state
     * @param x X coordinate of release
     * @param y Y coordinate of release
     */
    protected final void pointerReleased(int x, int y) {
        switch (state) {
            case 1:
                // Skip logo screen on any touch
                keyPressed(Canvas.KEY_NUM5);
                break;
                
            case 2:
                // Activate selected menu item
                if (selectedIndex >= 0 && selectedIndex < 6) {
                    // KEY_NUM5 passes keyPressed's FIRE-or-5 check by its key code alone.
                    keyPressed(Canvas.KEY_NUM5);
                    // Cleared after activation so the next screen shows no highlight.
                    resetSelection(-1);
                }
                break;
                
            case 3:
                // Pass to game screen
                if (gameScreen != null) {
                    gameScreen.pointerReleased();
                }
                break;
                
            case 4:
            case 5:
                // Return to menu if back button was pressed
                if (noPressed == 1) {
                    noPressed = 0;
                    keyPressed(-7);
                }
                break;
                
            case 6:
                // Handle yes/no buttons
                if (yesPressed == 1) {
                    yesPressed = 0;
                    keyPressed(-6);
                } else if (noPressed == 1) {
                    noPressed = 0;
                    keyPressed(-7);
                }
                break;
                
            case 7:
                // Activate selected pause menu item
                if (selectedIndex >= 0 && selectedIndex < 4) {
                    keyPressed(Canvas.KEY_NUM5);
                    resetSelection(-1);
                }
                break;
                
            case 8:
                // Handle yes/no buttons
                if (yesPressed == 1) {
                    yesPressed = 0;
                    keyPressed(-6);
                } else if (noPressed == 1) {
                    noPressed = 0;
                    keyPressed(-7);
                }
                break;
        }
        
        pointerY = y;
        // -1 marks no drag in progress until the next press sets it again.
        lastPointerY = -1;
    }

    /**
     * Handle pointer drag events for scrolling content
     * @param x X coordinate
     * @param y Y coordinate
     */
    protected final void pointerDragged(int x, int y) {
        // Dragging scrolls only between y 10 and screenHeight - 50, leaving out the back-button
        // strip.
        if (state == 4 && y > 10 && y < screenHeight - 50) {
            // Only scroll if drag distance is significant
            if (Math.abs(pointerY - y) > 10) {
                int scrollDelta = lastPointerY - y;
                int textHeight = 560;  // Scrollable height of help text
                
                // Apply scrolling if text is taller than screen
                if (textHeight > screenHeight) {
                    scrollOffset += scrollDelta;
                }
                
                // Clamp scroll offset to valid range
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                } else if (scrollOffset + screenHeight > textHeight) {
                    // Example: 560 px of content on a 320 px screen caps scrollOffset at 240.
                    scrollOffset = textHeight - screenHeight;
                }
                
                lastPointerY = y;
            }
        }
    }

    /**
     * Called when canvas is brought to front
     */
    public final void showNotify() {
        // Splash and logo get no music here; the splash case in run() starts background music
        // itself after its wait.
        if (paused) {
            paused = false;
            
            // Resume appropriate audio
            if (state == 3 && gameScreen != null && 
                    gameScreen.state == 1) {
                SoundManager.getInstance().playGameplay();
            } else if (state != 0 && 
                    state != 1) {
                SoundManager.getInstance().playBackground();
            }
        }
    }

    /**
     * Called when canvas is hidden
     */
    public final void hideNotify() {
        // The paused flag keeps this to once per hide/show pair. Only a game with gameScreen.state
        // 0 is moved to the pause menu; other screens stay as they are, with music stopped.
        if (!paused) {
            paused = true;
            SoundManager.getInstance().stopBackground();
            
            // Show pause menu if in game
            if (state == 3 && gameScreen != null && 
                    gameScreen.state == 0) {
                clearMenuImages();
                loadPauseMenu();
                // Cleared so no highlight left from the main menu shows on the pause menu.
                selectedIndex = -1;
                setState((byte) 7);
            }
        }
    }

    /**
     * Handle command events from soft keys or other command sources
     * @param cmd Command that was activated
     * @param display Displayable that received the command
     */
    public final void commandAction(Command cmd, Displayable display) {
        // Splash and logo ignore the Back command. In a game whose gameScreen.state is 0 it
        // reaches the game as -6; elsewhere it acts as -7, the back/no code used throughout this
        // class.
        if (state != 2 && state != 0 && 
                state != 1 && state != 7) {
            if (state == 3 && gameScreen != null && 
                    gameScreen.state == 0) {
                // Game is in progress, pass the left soft key to it
                gameScreen.keyPressed(-6);
            } else {
                // Return to previous screen
                keyPressed(-7);
            }
        } else if (state == 2) {
            // Exit from menu
            selectedIndex = 5;
            // Simulates choosing exit so the quit confirmation opens; the selection is cleared
            // again afterwards.
            keyPressed(Canvas.KEY_NUM5);
            selectedIndex = -1;
        } else if (state == 7) {
            // Resume game from pause
            selectedIndex = 0;
            // Simulates choosing resume, then clears the selection.
            keyPressed(Canvas.KEY_NUM5);
            selectedIndex = -1;
        }
    }
}
