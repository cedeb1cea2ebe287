/**
 * Returns the game screen's title for 1 and an empty string for any other number.
 */
public final class Titles
{
public static String title(int num)
{
	String title = "";
  switch (num)
  {
    case 1: title = GameScreen.title(); break;
    }
   
  return title;
  }

}
