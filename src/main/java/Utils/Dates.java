package Utils;

import Utils.datePicker.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class Dates {

    /**
     * Same day at 00:00:00.000 in the default time zone. Null gives null.
     */
    public static Date trimDate(Date d) {
        if (d == null) {
            return null;
        }
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(d);
        gc.set(Calendar.HOUR_OF_DAY, 0);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        return gc.getTime();
    }

    public static XMLGregorianCalendar Date2XMLDate(Date d) throws DatatypeConfigurationException {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(d);
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(gc);
    }

    /**
     * Starts the picker of a generated form at today's date; a record read afterwards replaces it.
     */
    public static void prepareDateSpinner(DatePicker picker) {
        picker.setDate(new Date());
    }

    /**
     * A new formatter on every call, since SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat getDateTimeFormatSQL() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
