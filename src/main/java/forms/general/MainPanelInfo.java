package forms.general;

/**
 * Holds menus as public arrays, written and read directly.
 */
public class MainPanelInfo {
	public Menu[] bars;// Vector de barras de menu
	public Menu[] allPerms;
}
