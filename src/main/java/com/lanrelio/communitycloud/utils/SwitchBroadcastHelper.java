/*
 * Acts as a small event bus: once registered, it turns each matching broadcast into calls on the
 * listeners held in a Vector, choosing the calls by which string extras the intent carries.
 */
package com.lanrelio.communitycloud.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Vector;

/**
 * Relays the "cn.abel.action.broadcast" action to every added listener. Call init before use
 * and destroy once afterwards, because unregistering a receiver that is not registered throws.
 */
public class SwitchBroadcastHelper extends BroadcastReceiver {
	private Context context;
	public interface SwitchBroadcastListenser{
		public void changed();
		public void updateComm();
		public void updateComms();
	}
	/**
	 * Vector's methods are synchronized, so adding or removing from another thread does not
	 * corrupt the list itself.
	 */
	private Vector<SwitchBroadcastListenser> mListeners;
	
	public SwitchBroadcastHelper(Context context) {
		super();
		this.context = context;
		mListeners=new Vector<SwitchBroadcastHelper.SwitchBroadcastListenser>();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("cn.abel.action.broadcast")){
			// An intent that carries both the "author1" and "UpdateComm" extras fires changed() on
			// every listener first and then updateComms().
			String name1=intent.getStringExtra("author1");
			if(name1!=null){
				for(int i=0;i<mListeners.size();i++){
					// Each call has its own try, so a listener that throws does not stop the rest
					// from being called.
					try{
						SwitchBroadcastListenser switchBroadcastListenser=mListeners.get(i);
						switchBroadcastListenser.changed();
					}catch(Exception e){
						e.getMessage();
					}
				}
			}
			
			String name2=intent.getStringExtra("UpdateComm");
			if(name2!=null){
				for(int i=0;i<mListeners.size();i++){
					try{
						SwitchBroadcastListenser switchBroadcastListenser=mListeners.get(i);
						switchBroadcastListenser.updateComms();
					}catch(Exception e){
						e.getMessage();
					}
				}
			}
		}
	}
	
	public void init(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast");
		context.registerReceiver(this, intentFilter);
	}
	
	public void destroy(){
		context.unregisterReceiver(this);
	}
	
	public void addListener(SwitchBroadcastListenser listener){
		mListeners.add(listener);
	}
	
	public void removeListener(SwitchBroadcastListenser listener){
		// Removes only the first equal entry, so a listener added twice is called twice per
		// broadcast and needs two removals.
		mListeners.remove(listener);
	}

}
