/*
 * Keeps one lazily created shared instance and a static stack of activities: push records each
 * activity, finishAllActivities finishes every entry not already finishing and then empties the
 * stack, finishAllSafely wraps that and still clears on an exception, and removeActivity drops one
 * entry.
 */
package app.activity;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

	public static ActivityStack instance;
	
	public static  ActivityStack getInstance() {
		if(instance==null) {
            instance = new ActivityStack();
    	}
		return instance;
	}
	public static Stack<android.app.Activity>  activityStack;
	
	public void push(Activity activity) {  
        if (activityStack == null) {  
        	activityStack = new Stack<Activity>();  
        }  
        activityStack.add(activity);  
    }  
	

	public void finishActivity(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
	public void finishAllActivities() {
		// Reads the stack that only push creates, so push must have run first.
		int size = activityStack.size();
		for (int i = 0; i < size; i++) {
			if (activityStack.get(i) != null) {
				finishActivity(activityStack.get(i));
			}
		}
		activityStack.clear();
	}
	
	public void finishAllSafely() {
		try {
			finishAllActivities();
		} catch (Exception e) {
			activityStack.clear();
			e.printStackTrace();
		}
	}

	public void removeActivity(Activity activity){
		if(activity!=null){
			activityStack.remove(activity);
		}
	}
}
