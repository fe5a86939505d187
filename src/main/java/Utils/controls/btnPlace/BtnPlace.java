/*
 * A Swing button moves the selected row of a MySQLTable one position up or down. It stores the
 * move by swapping the place values of two adjacent rows in the database, then reorders the shown
 * data to match. prepare must be called first to bind the table, the Sortable that supplies table
 * name and filter, an optional listener, the direction and the EndPoints. After that, each click
 * runs up or down. Static helpers give the next free place for a new row and build the query that
 * closes the gap left by a deleted row.
 */
package Utils.controls.btnPlace;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class BtnPlace extends JButton
{

    private MySQLTable tbl;
    private ActionListener sortListener;
    private EndPoints ep;
    private Sortable mod;

    /**
     * Swaps the two rows, then swaps their column 1 values back so each position keeps its old
     * value there; rows showing 3 and 4 trade contents but still read 3 and 4.
     */
    private void sortData( int origIndex, int destIndex ) throws Exception
    {
        Object[][] data = tbl.getData();
        Object[] row = data[destIndex];
        data[destIndex] = data[origIndex];
        data[origIndex] = row;

        Object tmp = data[origIndex][1];
        data[origIndex][1] = data[destIndex][1];
        data[destIndex][1] = tmp;

        tbl.setData( data, null );
    }

    private void up()
    {
        try
        {
            // Returns when nothing is selected (-1) or the first row is selected.
            if( tbl.getSelectedIndex() <= 0 )
            {
                return;
            }
            // Swapping neighbours only matches the stored order when the view is not sorted.
            if( tbl.isSorted() )
            {
                throw new RuntimeException( "La tabla no debe ser sorted." );
            }
            // Key data column 0 holds the row id and column 1 its place.
            int lastPlace = (int) tbl.getKeyData()[tbl.getSelectedIndex() - 1][1];
            int currPlace = (int) tbl.getKeyData()[tbl.getSelectedIndex()][1];

            int lastId = (int) tbl.getKeyData()[tbl.getSelectedIndex() - 1][0];
            int currId = (int) tbl.getKeyData()[tbl.getSelectedIndex()][0];

            MySQLBatch mq = new MySQLBatch();

            // Both updates go in one batch; for example, id 7 at place 2 and id 9 at place 3
            // become 7 at 3 and 9 at 2.
            mq.addQuery( "UPDATE " + mod.getTableName() + " SET place = " + currPlace + " WHERE id = " + lastId + " " );
            mq.addQuery( "UPDATE " + mod.getTableName() + " SET place = " + lastPlace + " WHERE id = " + currId + " " );

            mq.sendData( ep );

            // The view is reordered only after sendData returns, so a failed update leaves it
            // unchanged; the selection then follows the moved row.
            sortData( tbl.getSelectedIndex(), tbl.getSelectedIndex() - 1 );
            fireSortListener();

            tbl.setSelectedIndex( tbl.getSelectedIndex() - 1 );

        }
        catch (Exception ex)
        {
            Dialogs.errorDialog( tbl, ex );
        }
    }

    public static final int UP = 1;
    public static final int DOWN = 2;

    private void down()
    {
        try
        {
            // Returns when nothing is selected or the last shown row is selected, as no row lies
            // below.
            if( tbl.getSelectedIndex() < 0 || tbl.getSelectedIndex() == tbl.getShownData().length - 1 )
            {
                return;
            }
            if( tbl.isSorted() )
            {
                throw new RuntimeException( "La tabla no debe ser sorted." );
            }
            int currPlace = (int) tbl.getKeyData()[tbl.getSelectedIndex()][1];
            int nextPlace = (int) tbl.getKeyData()[tbl.getSelectedIndex() + 1][1];

            int currId = (int) tbl.getKeyData()[tbl.getSelectedIndex()][0];
            int nextId = (int) tbl.getKeyData()[tbl.getSelectedIndex() + 1][0];

            MySQLBatch mq = new MySQLBatch();

            mq.addQuery( "UPDATE " + mod.getTableName() + " SET place = " + currPlace + " WHERE id = " + nextId + " " );
            mq.addQuery( "UPDATE " + mod.getTableName() + " SET place = " + nextPlace + " WHERE id = " + currId + " " );

            mq.sendData( ep );

            sortData( tbl.getSelectedIndex(), tbl.getSelectedIndex() + 1 );
            fireSortListener();

            tbl.setSelectedIndex( tbl.getSelectedIndex() + 1 );

        }
        catch (Exception ex)
        {
            Dialogs.errorDialog( tbl, ex );
        }
    }

    public void prepare( MySQLTable tbl, Sortable model, ActionListener moveListener, int mode, EndPoints ep )
    {
        this.tbl = tbl;
        this.sortListener = moveListener;
        this.ep = ep;
        this.mod = model;

        switch( mode )
        {
            case UP:
                setIcon( new ImageIcon( getClass().getResource( "/icons/up.png" ) ) );
                setToolTipText( "Subir" );
                break;
            case DOWN:
                setIcon( new ImageIcon( getClass().getResource( "/icons/down.png" ) ) );
                setToolTipText( "Bajar" );
                break;
            default:
                throw new RuntimeException( "Unknown mode: " + mode );
        }

        setText( "" );
        setIconTextGap( 0 );
        setMargin( new Insets( 4, 4, 4, 4 ) );
        // prepare has already thrown for any other mode, so this listener's default branch is
        // never reached.
        addActionListener( new ActionListener()
        {

            @Override
            public void actionPerformed( ActionEvent evt )
            {
                switch( mode )
                {
                    case UP:
                        up();
                        break;
                    case DOWN:
                        down();
                        break;
                    default:
                        throw new RuntimeException( "Unknown mode: " + mode );
                }
            }
        } );

    }

    /**
     * The listener receives a null event, so it must not read its argument.
     */
    private void fireSortListener()
    {
        if( sortListener != null )
        {
            sortListener.actionPerformed( null );
        }
    }

    /**
     * Returns one more than the highest place that matches the Sortable's filter, or 1 when no row
     * matches; a non-null parId fills parameter 1 of that filter.
     */
    public static int getCurPlace( Sortable mod, Integer parId, EndPoints ep ) throws Exception
    {
        MySQLQuery q = new MySQLQuery( "SELECT coalesce(MAX(place),0) + 1 FROM " + mod.getTableName() + " WHERE " + mod.getWhere() );
        if( parId != null )
        {
            q.setParam( 1, parId );
        }
        return q.getAsInteger( ep );
    }

    /**
     * Builds the query text but does not run it; deleting place 3 would turn places 4 and 5 into 3
     * and 4.
     */
    public static String getUpdateOnDeleteQuery( Sortable mod, Integer parId, int place, EndPoints ep ) throws Exception
    {
        MySQLQuery q = new MySQLQuery( "UPDATE " + mod.getTableName() + " SET place = place - 1 WHERE place > " + place + " AND " + mod.getWhere() );
        if( parId != null )
        {
            q.setParam( 1, parId );
        }
        return q.getQuery();
    }

}
