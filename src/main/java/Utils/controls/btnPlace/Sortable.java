/*
 * Supplies the table name and WHERE filter for the place queries.
 */
package Utils.controls.btnPlace;

public interface Sortable
{

    public String getTableName();

    public String getWhere();
}
