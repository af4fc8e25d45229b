/*
 * A lazily created singleton stores a Context and starts RechargeActivity from it. setContext must
 * be called before jumpRecharge, because the intent is built from that stored context.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;
import android.content.Intent;

public class RechargeManager {

	private static  RechargeManager instance;
	private Context context;
	
	public static RechargeManager getInstance(){
		if(instance == null)
			instance = new RechargeManager();
		return instance;
	}
	
	public void setContext(Context ctx){
		this.context = ctx;
	}
	
	public void jumpRecharge(){
		Intent intent = new Intent(context,RechargeActivity.class);
		context.startActivity(intent);
	}
}
