/*
 * Runs the game as a MIDlet whose screens follow a small state machine: intro, then slideshow,
 * then menu and game, with pause remembering the state it interrupted. Lifecycle calls and screen
 * callbacks all go through setState, which creates screens lazily, shows the one for the new state
 * and, on pause, releases the active one. AppHolder gives the command dispatcher a static
 * reference to this instance. One off-screen image is cached while its requested size stays the
 * same.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// ----------------------------------------------------------------------    
// Application starting point
// ----------------------------------------------------------------------    
public class Application extends MIDlet {
  // Possible application states
  private int state;
  private int previousState;
  private final static int STATE_INTRO    = 1;
  private final static int STATE_SLIDES   = 2;
  private final static int STATE_MENU     = 3;
  private final static int STATE_GAME     = 4;
  private final static int STATE_PAUSE    = 5;
  
  // Common application objects
  private SlideshowScreen slideshow;
  public MenuScreen _Gui;
  public GameScreen _GameScreen;

  // Off-screen buffer
  private Image offscreenBuffer;
  private int bufferWidth;
  private int bufferHeight;

  // Application initializer
  public Application() {
    // Init application state
    resetBuffer();
    // Set before any state change, so static code such as the command dispatcher can reach this
    // instance and its public screens.
    AppHolder.app = this;
    slideshow = null;
    _Gui = null;
    _GameScreen = null;
    setState(STATE_INTRO);
  }
  
  // -------------------------------------------------------------------------
  // Basic Application interface with Intro
  // -------------------------------------------------------------------------
  
  // Start application
  public synchronized void startApp() throws MIDletStateChangeException {
    switch (state) {
      case STATE_INTRO:
        setState(STATE_SLIDES);
        break;
      case STATE_PAUSE:
        // Resumes the paused state. A second pause while already paused also stores pause as
        // previousState, so game, pause, pause resumes to the menu instead.
        if (previousState != STATE_PAUSE) {
          setState(previousState);
        } else {
          setState(STATE_MENU);
        }
        break;
      default:
        // Any other state is entered again, which re-shows its screen and sets previousState equal
        // to it.
        setState(state);
        break;
    }
  }
    
  // Pause application
  public synchronized void pauseApp() {
    setState(STATE_PAUSE);
  }
    
  // Close application
  public synchronized void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    // Release all elements
    if (slideshow != null) { slideshow.release(); }
    // Screens are created lazily, so each may still be null here.
    if (_Gui != null) { _Gui.release(); }
    if (_GameScreen != null) { _GameScreen.release(); }
  }

  // Switch application to desired state
  private synchronized void setState(int newState) {
    switch (newState) {
      case STATE_INTRO:
        slideshow = new SlideshowScreen(this, 1500, "a", false);
        break;
      case STATE_SLIDES:
        slideshow.show();
        break;
      case STATE_MENU:
        // The main menu is filled only when the menu screen is first created; later returns show
        // whichever menu it last held.
        if (_Gui == null) {
          _Gui = new MenuScreen();
          cmd.showMainMenu();
        }
        _Gui.show();
        // The game screen is also created here, so menu commands that restart or resume the game
        // find it.
        if (_GameScreen == null) {
          _GameScreen = new GameScreen();
        }
        break;
      case STATE_GAME:
        if (_GameScreen == null) {
          _GameScreen = new GameScreen();
        }
        _GameScreen.show();
        break;
      case STATE_PAUSE:
        // Only the screen of the state being left is released; pausing from intro or from pause
        // releases nothing.
        switch (state) {
          case STATE_GAME:
            _GameScreen.release();
            break;
          case STATE_MENU:
            _Gui.release();
            break;
          case STATE_SLIDES:
            slideshow.release();
            break;
        }
        break;
    }
    previousState = state;
    state = newState;
  }

  // -------------------------------------------------------------------------
  // Screens switching
  // -------------------------------------------------------------------------
  
  // Slideshow Screen completed
  public synchronized void SlideshowScreenClosed(SlideshowScreen screen) {
    // Cleared before switching, so destroyApp does not release this screen again.
    slideshow = null;
    setState(STATE_MENU);
  }

  // Activates Game Screen
  public synchronized void ActivateGameScreen() {
    setState(STATE_GAME);
  }
  
  // Activate Gui Screen
  public synchronized void ActivateGui() {
    setState(STATE_MENU);
  }

  // Close application
  public synchronized void CloseApplication() {
    // If destroyApp throws, the exception is swallowed and notifyDestroyed is not reached.
    try {
      destroyApp(true);
      notifyDestroyed();
    } catch (MIDletStateChangeException ex) {
    }
  }
  
  // -------------------------------------------------------------------------
  // Buffer management
  // -------------------------------------------------------------------------
    
  private void resetBuffer() {
    // These negative sizes never match a positive requested size, so the first GetOffscreenBuffer
    // call always allocates.
    bufferWidth = -1;
    bufferHeight = -1;
    offscreenBuffer = null;
  }

  // Returns game scene buffer. The buffer is allocated again whenever the
  // requested size differs from the current one.
  public Image GetOffscreenBuffer(int width, int height) {
    // Example: a first call with 176 by 208 allocates; repeating it returns the same image; 208 by
    // 176 allocates a new one.
    if ((width != bufferWidth) || (height != bufferHeight)) {
      bufferWidth = width;
      bufferHeight = height;
      offscreenBuffer = null;
      offscreenBuffer = Image.createImage(bufferWidth, bufferHeight);
    }
    return offscreenBuffer;
  }
  
  // -------------------------------------------------------------------------
  // Returns debug information.
  // -------------------------------------------------------------------------
  
  public String getDebugText() {
    return "";
  }

}
