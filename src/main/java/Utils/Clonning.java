/*
 * Makes deep copies of object graphs. An exact ArrayList is rebuilt element by element. The boxed
 * primitives, String, BigInteger, BigDecimal and XMLGregorianCalendar values are returned as they
 * are. Any other object is created through its no-argument constructor and filled field by field,
 * with each field value copied by a recursive call. A null input comes back as null.
 */
package Utils;

import java.util.ArrayList;

public class Clonning {
    
    
    
    public static <T extends Object> T Clone(T o) throws Exception{
        if (o == null) return o;
        Class cl = o.getClass();
        
        // Only an exact ArrayList matches here; a subclass of it goes through the reflective
        // branch below.
        if (cl.equals(ArrayList.class)){
            ArrayList or = (ArrayList) o;
            ArrayList rta = new ArrayList(or.size());
            for (int i=0;i<or.size();i++){
                rta.add(Clone(or.get(i)));
            }
            return (T) rta;
        } else if (
               Boolean.class == cl 
            || Byte.class == cl 
            || Character.class == cl 
            || Double.class == cl 
            || Float.class == cl 
            || Integer.class == cl 
            || Long.class == cl 
            || Short.class == cl 
            || String.class == cl
            || javax.xml.datatype.XMLGregorianCalendar.class == cl
            || java.math.BigInteger.class == cl
            || java.math.BigDecimal.class == cl
                ){
            // These values are shared with the copy rather than duplicated.
            return o;
        } else if (javax.xml.datatype.XMLGregorianCalendar.class.isInstance(o)){
            return o;
        } else{
            // The object's class needs an accessible no-argument constructor. Instance fields are
            // copied from each superclass up to Object; static ones belong to no object.
            Object clone = o.getClass().newInstance();
            Class obj = o.getClass();
            while (!obj.equals(Object.class)){
                java.lang.reflect.Field[] fields = obj.getDeclaredFields();
                for (int i=0;i<fields.length;i++){
                    if (java.lang.reflect.Modifier.isStatic(fields[i].getModifiers())) continue;
                    fields[i].setAccessible(true);
                    // Each field value is itself passed through Clone, so nested lists and objects
                    // are copied too.
                    fields[i].set(clone, Clone(fields[i].get(o)));
                }
                obj = obj.getSuperclass();
            }
            return (T) clone;
        }
    }
    
    
}
