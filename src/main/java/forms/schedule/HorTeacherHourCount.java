/*
 * Holds a teacher's counted schedule rows per classroom type, plus their sum.
 */
package forms.schedule;

public class HorTeacherHourCount
{

    public int none = 0;

    public int virtual = 0;

    public int onsite = 0;

    public int getTotal()
    {
        return (none + virtual + onsite);
    }

}
