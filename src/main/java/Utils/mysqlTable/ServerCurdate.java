/*
 * A Date subclass with no added members, distinct only by its type.
 */
package Utils.mysqlTable;

import java.util.Date;

public class ServerCurdate extends Date {}
