/*
 * Supplies bean metadata for OkCancel to bean-aware tools, exposing only its label and label1
 * properties and describing it as a non-container.
 */
package Utils.buttons;

import Utils.EndPoints;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class OkCancelBeanInfo extends SimpleBeanInfo{

     PropertyDescriptor[] pds;
     private void initPds() throws IntrospectionException{
        pds = new PropertyDescriptor[2];
        pds[0] =new PropertyDescriptor("label",OkCancel.class);
        pds[1] =new PropertyDescriptor("label1",OkCancel.class);
     }
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
            try{
              // The descriptors are built on the first call and cached. On failure the error is
              // logged and null is returned, which the Introspector treats as "use automatic
              // analysis".
              if (pds==null) initPds();
              return pds;
            }catch(IntrospectionException  ex){
              EndPoints.log(ex);
              return null;
            }
    }
    @Override
    public BeanDescriptor getBeanDescriptor(){
       java.beans.BeanDescriptor beanDescriptor = new java.beans.BeanDescriptor(Utils.buttons.OkCancel.class, null);
        // Design-time attribute telling GUI builders not to accept child components dropped onto
        // this panel.
        beanDescriptor.setValue("isContainer", Boolean.FALSE);
        return beanDescriptor;
    }
}
