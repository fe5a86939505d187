/*
 * Menu entry preset with a fixed color, label and icon name.
 */
package forms;

import forms.general.Menu;

public class UserGuideMenu extends Menu{
  
  public UserGuideMenu(){
    this.color = 0x3F51B5;
    this.label = "Guías de Usuario";
    this.iconPath = "books";
  }
  
}
