/*
 * Callback type whose single method receives a dropped component and its drop point.
 */
package Utils.mysqlTable;

import java.awt.Component;
import java.awt.Point;

public abstract class DropListener {
    public abstract void dropped(Component source, Point p);
}
