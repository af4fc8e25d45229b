/*
 * Shows a recharge screen: asset images for the backgrounds and back button, and a list of 20
 * purchase tiers supplied by ListAd. Tapping a tier builds a parameter map and calls EgamePay.pay.
 * Only the success callback adds coins to the static SceneBase.carryMoney. The price and coin
 * formulas are repeated in the click handler, the success callback and getView, so all three must
 * be changed together.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import jp.ac.prilevik.android.san.egame.R;

public class RechargeActivity extends Activity {
	
		ImageButton back;
		ListView list;

		LoadAssets assets;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.recharge);
	        
	        assets = new LoadAssets(this);
	        
	        // Backgrounds come from the assets folder through loadImage below.
	        findViewById(R.id.ll1).setBackground( new BitmapDrawable(loadImage("Graphic/Back/BackAtelier.png")));
	        findViewById(R.id.ll2).setBackground( new BitmapDrawable(loadImage("Graphic/Item/ItemNote.png")));
	        
	        back = (ImageButton)findViewById( R.id.btn );
	        back.setImageBitmap( loadImage("Graphic/Button/ButtonBack.png") );
	        
	  
	        
	        list = (ListView)findViewById( R.id.lists );
	     
	        back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				// The back button only finishes this activity, which returns to whatever started
				// it.
				RechargeActivity.this.finish();
			    
				}
	        	
	        });
	        list.setAdapter(new ListAd());
	        

	        
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
	               Map<String,String> payParams = new HashMap<String, String>();
        		// The alias is TOOL plus the 1-based position, so position 4 sends TOOL5.
        		payParams.put("toolsAlias","TOOL" + (position+1));
        		payParams.put("priority","sms");
        		// Position 0 costs 0.1; positions 1 to 13 cost position; positions 14 to 19 cost
        		// position+1, so 14 skips to 15.
        		if(position == 0){
        		payParams.put("toolsPrice","0.1");
        		}else if(position < 14){
        			payParams.put("toolsPrice",position +"");
        		}else{
        			payParams.put("toolsPrice",position + 1 +"");
        		}
        		EgamePay.pay(RechargeActivity.this, payParams,
        		    new EgamePayListener() {
        		                            
        		        @Override
        		        public void paySuccess(Map<String, String> params) {
        		        	//加金币
        		        	if(position == 0){
	        		        	// Coins are 100 per unit of price, except the first tier, which
	        		        	// gives 10; this must stay in step with the price map and the row
	        		        	// labels.
	        		        	SceneBase.carryMoney += 10;
	        		        	}else if(position < 14){
	        		        		SceneBase.carryMoney += (100 * position);
	        		        	}else{
	        		        		SceneBase.carryMoney += (100 * (position + 1));
	        		        	}
        		            Toast.makeText(RechargeActivity.this,"支付信息发送成功",Toast.LENGTH_SHORT).show();
        		        }
        		                
        		        @Override
        		        public void payFailed(Map<String, String> params, int errorInt) {
        		            // Failure and cancel only show a message and leave carryMoney
        		            // unchanged.
        		            Toast.makeText(RechargeActivity.this,"支付信息发送失败(本次操作未扣费)，请重试",Toast.LENGTH_SHORT).show();
        		        }
        		        
        		            
        		        @Override
        		        public void payCancel(Map<String, String> params) {
        		        	Toast.makeText(RechargeActivity.this,"您已取消本次计费(本次操作未扣费)",Toast.LENGTH_SHORT).show();
        		        }}
        		);
				}
	        });
	    }
	    
	    Bitmap loadImage(String _file)
		{
			Bitmap temp = null;
			
			try{
				// If opening the asset fails, the error is logged with the file name and null is
				// returned.
				InputStream is = getAssets().open(_file);
				
				temp = BitmapFactory.decodeStream(is);
				is.close();
			}catch( IOException e )
			{
				e.printStackTrace();
				Log.d("LoadAssets", "Temp Image Load Error : "+_file);
			}
			
			return temp;
		}
	    
	    
	    class ListAd extends BaseAdapter{

			@Override
			public int getCount() {
				// There is a fixed count of 20 tiers, positions 0 to 19, which the price formulas
				// assume.
				return 20;
			}

			@Override
			public Object getItem(int i) {
				// Both the item and its id are simply the position.
				return i;
			}

			@Override
			public long getItemId(int i) {
				return i;
			}
			@SuppressLint("ViewHolder")
			@Override
	        public View getView(final int positon, View convert, ViewGroup parent) {
	                

	            final ViewGroup nullParent = null;
		        // A new row is inflated on every call and convert is not reused, which is why the
		        // ViewHolder lint warning is suppressed.
		        View view = LayoutInflater.from(RechargeActivity.this).inflate(R.layout.item, nullParent);
	            TextView itemtx1=(TextView)view.findViewById(R.id.tx1);
	  
	            TextView payNum = (TextView)view.findViewById(R.id.tx2);
	            
	                // The labels follow the price rule: position 5 shows 500 coins for 5, and
	                // position 15 shows 1600 coins for 16.
	                if(positon == 0){
	                	itemtx1.setText("10金币");
	                	payNum.setText("0.1元");
	                }else if(positon < 14){
	                	itemtx1.setText((100 * positon) + "金币");
	                	payNum.setText(positon + "元");
	                }else{
	                	itemtx1.setText((100 * (positon + 1)) + "金币");
	                	payNum.setText((positon + 1) + "元");
	                }
	                        
	            return view;
	        }
	    }

}
