/*
 * Base for work run through Dialogs.doInBackground. task() runs off the Swing event thread.
 * success then receives its result, or error receives any exception thrown by task or success.
 */
package Utils;

public abstract class BackgroundTask {
    
    
    protected java.awt.Window w;
    protected javax.swing.JProgressBar bar;
    
    public BackgroundTask(java.awt.Window w, javax.swing.JProgressBar bar){
        this.w = w;
        this.bar = bar;
    }
    
    public abstract Object task() throws Exception;
    
    public void success(Object d) throws Exception{
    }
    
    /**
     * By default it shows the exception over window w with Dialogs.errorDialog.
     */
    public void error(Exception ex) throws Exception{
        Utils.Dialogs.errorDialog(w, ex);
    }

    public java.awt.Window getWindow() {
        return w;
    }

    public javax.swing.JProgressBar getProgressBar() {
        return bar;
    }
    
    
    
    
    
}
