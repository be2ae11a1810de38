/*
 * Single-method callback that receives an int page value when the mode changes.
 */
package cn.sylalio.topnews9.handler;

public interface OnModeChangeListener {
    
    public void onModeChange(int page);
}
