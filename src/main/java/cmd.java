/**
 * Turns numeric menu codes into application actions and builds each menu on the shared menu
 * screen, reaching the application only through AppHolder.app. Each menu item carries a code that
 * runCommand later receives, so menus and commands form a loop. The main menu, help, info and
 * in-game menus lead to each other or to start, resume, restart and exit. Each menu builder
 * returns early when its title is already shown, so its items are added once per visit.
 */
public final class cmd 
{

public static void runCommand(int num)
{
// Codes not listed here do nothing.
switch (num)
{
             case 1: 
              // An existing game is restarted before it is shown.
              if (AppHolder.app._GameScreen != null)
							{
                AppHolder.app._GameScreen.restart();
              }
              AppHolder.app.ActivateGameScreen();
             break;
             case 9: 
              AppHolder.app.CloseApplication();
						 break;
						 case 102: 
						 showHelpMenu();
						 break;
						 case 103: 
						 showInfoMenu();
						 break;
						 case 202: 
						 showStudyMenu();
						 break;
						 case 203: 
						 showControlMenu();
						 break;
						 
						 case 501: 
						 AppHolder.app.ActivateGameScreen();
						 break;
						 case 502: 
						 // No null check here: this code comes from the in-game menu, and the game
						 // screen is created whenever the menu state is entered.
						 AppHolder.app._GameScreen.restart();
						 AppHolder.app.ActivateGameScreen();
						 break;
						 case 503: 
						 showMainMenu();
						 break;
						 case 504: 
						 AppHolder.app.CloseApplication();
						 break;

						 case 999: 
						 showMainMenu();
						 break;
					}
}

public static void showMainMenu()
 {
  // The title check compares references, which matches when currentTitle is the same string
  // literal set here.
  if (AppHolder.app._Gui.currentTitle == "Bubbles"){return;}
  AppHolder.app._Gui.setTitle("Bubbles");
	AppHolder.app._Gui.setLayout(5);
	
	AppHolder.app._Gui.addItem("Старт ", 1);
	AppHolder.app._Gui.addItem("Помощь", 102);
	AppHolder.app._Gui.addItem("Инфо", 103);
	AppHolder.app._Gui.addItem("Выход", 9);
}


private static void showHelpMenu()
 {
  if (AppHolder.app._Gui.currentTitle == "Помощь"){return;}
  AppHolder.app._Gui.setTitle("Помощь");
	AppHolder.app._Gui.setLayout(4);
	
	AppHolder.app._Gui.addItem("Учебник", 202);
	AppHolder.app._Gui.addItem("Контроль", 203);
	AppHolder.app._Gui.addItem("Назад", 999);
}

private static void showStudyMenu()
{
 if (AppHolder.app._Gui.currentTitle == "Учебник"){return;}
 AppHolder.app._Gui.setTitle("Учебник");
 
 // Text page with a single back button whose code 102 returns to the help menu.
 AppHolder.app._Gui.addItem(
 "Группа 3 или более шариков одного цвета и уничтожить их всех! \n "
 + "Красивые фотографии только и ждут, чтобы подвергаться воздействию. \n \n "
 + "Запуск новых пузырей из пушки расположены в нижней части экрана и создавать группы из 3 или более шариков одного цвета ."
 + " пузыри, которые не подключены к верхней упадет. \n \n "
 + "Используйте клавиши навигации или 4 и 6 для перемещения направлении нового пузыря. "
 + "Используйте джойстик по центру или 5 снимать новый пузырь. \n "
 + "нажмите * или # в процессе игры для доступа к меню."
                            , "Назад", 102);
}

private static void showControlMenu()
 {
  if (AppHolder.app._Gui.currentTitle == "Контроль"){return;}
  AppHolder.app._Gui.setTitle("Контроль");
	AppHolder.app._Gui.addItem(
	"4, Джойстик влево - переход пушки налево \n "
	+ "6, Джойстик вправо - переход пушку направо \n "
	+ "5, джойстик по центру - Съемка нового пузыря \n "
	+ "*, # - доступ к меню",  "Назад", 102);
	}

	private static void showInfoMenu()
	 {
	  if (AppHolder.app._Gui.currentTitle == "Инфо"){return;}
	  AppHolder.app._Gui.setTitle("Инфо");
		// The back button here uses 999, which returns to the main menu rather than to help.
		AppHolder.app._Gui.addItem(
		"Info and support:\n"
		+"www.studio.example\n"
		+"Bubbles\n"
		+"(c) 2007 Example Studio\n"
		+"Version 1.0.0", "Назад", 999);
		
		}

public static void showGameMenu()
 {
	// Unlike the other builders, this one skips only the rebuild; the menu screen is activated in
	// every case.
	if (AppHolder.app._Gui.currentTitle != "Меню")
	{
  AppHolder.app._Gui.setTitle("Меню");
	AppHolder.app._Gui.setLayout(4);
	
	AppHolder.app._Gui.addItem("Вернуться к игре",	501);
	AppHolder.app._Gui.addItem("Рестарт", 502);
	AppHolder.app._Gui.addItem("Главное меню",	503);
	AppHolder.app._Gui.addItem("Выход", 504);
	}
	AppHolder.app.ActivateGui();
}

}
