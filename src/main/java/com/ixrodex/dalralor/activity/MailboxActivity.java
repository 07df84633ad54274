/*
 * Lists the chat conversations held by the EaseMob chat manager that have at least one message,
 * sorted newest first, and lets the user search, open or delete them. onCreate loads these
 * conversations into conversationList and builds the adapter over that list and arrayList. It then
 * calls registration, which fetches the user's friend list from the server asynchronously and
 * fills arrayList. A tap compares the conversation's user name with each friend's hostname to
 * choose the chat screen, so until the friend list arrives every single-user chat goes to
 * Chat_Y_Activity. refresh repeats both loads.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.MChatAllHistoryAdapter;
import com.ixrodex.dalralor.db.InviteMessgeDao;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Award;
import com.ixrodex.dalralor.vo.Mailbox;
import com.ixrodex.dalralor.vo.User1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows conversations that have messages, newest first, and splits them against the server friend
 * list: a tap on a group or a friend opens ChatActivity, and a tap on anyone else opens Chat_Y_Activity.
 */
public class MailboxActivity extends BaseActivity implements View.OnClickListener {

	private InputMethodManager inputMethodManager;
	private boolean hidden;
	private ListView listView;
	MChatAllHistoryAdapter adapter;
	/**
	 * refresh clears and refills this same list in place and then notifies the adapter, instead of
	 * assigning a new list.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	/**
	 * Friend list from the server, one Award per friend, filled by registration's callback; each
	 * Award's hostname is the value matched against conversation user names.
	 */
	final ArrayList<Award> arrayList = new ArrayList<Award>();
	private User1 user1;
	private JSONArray marks;
	String message;
	private Award award;
	FinalHttp fh;
	FinalDb db1;
	 private EditText query;
	    private ImageButton clearSearch;
	    public RelativeLayout errorItem;
	    public TextView errorText;
	/**
	 * After each successful friend fetch, a Mailbox is appended here for each conversation whose
	 * user name matches no friend's hostname.
	 */
	final  ArrayList<Mailbox> list=new ArrayList<Mailbox>();
	private  Mailbox mailbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mailbox);
		// If the restored state carries isConflict as true, setup stops after the layout is set,
		// so no list, adapter, request or listener is created.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
		    return;
		db1 = FinalDb.create(this);
		fh = new FinalHttp();
	       user1 = ShareDataLocal.getInstance(this).getUserInfo();
	       inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	       errorItem = (RelativeLayout) findViewById(R.id.rl_error_item);
	        errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		// Conversations are loaded before the adapter that shows them is built.
		conversationList.addAll(loadConversationsWithRecentChat());
		listView=(ListView) findViewById(R.id.list);
		arrayList.clear();
		// The adapter shares conversationList and the friend list, so it shows friends' names once
		// the friend list has arrived.
		adapter=new MChatAllHistoryAdapter(MailboxActivity.this, 1, conversationList,arrayList);
		listView.setAdapter(adapter);
		// The request completes asynchronously. Until its callback adds friends, a tap on a
		// single-user chat finds no match in arrayList and opens Chat_Y_Activity.
		registration();
		final String cantChatWithSelf = getResources().getString(R.string.Cant_chat_with_yourself);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = adapter.getItem(position);
                String username = conversation.getUserName();
                boolean isFriend=false;
                // Group conversations open the group chat: chatType 2 and the name as groupId.
                if(conversation.isGroup()){//群聊
                	Intent intent = new Intent(MailboxActivity.this, ChatActivity.class);
                	intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                	intent.putExtra("groupId",  username);
                	startActivity(intent);
                	return;
                }
                // Every friend is scanned with no early exit. A matching hostname sets isFriend
                // and opens ChatActivity, unless the name is the signed-in user's, which only
                // shows a toast. Two entries with the same matching hostname would start
                // ChatActivity twice.
                for(int i=0;i<arrayList.size();i++){
                	if(username.equals(arrayList.get(i).getHostname())){
                		isFriend=true;
                		  if (username.equals(DemoApplication.getInstance().getUserName()))
                	            Toast.makeText(MailboxActivity.this, cantChatWithSelf, Toast.LENGTH_SHORT).show();
                	        else {
                	            // 进入聊天页面
                	            Intent intent = new Intent(MailboxActivity.this, ChatActivity.class);
                	            intent.putExtra("userId", username);
                	            startActivity(intent);
                	        }
                	}
                }
                // Names not found in the friend list go to Chat_Y_Activity, with the name passed
                // as both userId and username.
                if(isFriend==false){
            	
            	Intent it = new Intent();  
            	it.setClass(MailboxActivity.this, Chat_Y_Activity.class); 
            	it.putExtra("userId",  username);
            	it.putExtra("username",  username);
            	startActivity(it);  
                }
              
            }
        });
		registerForContextMenu(listView);
		 // Any touch on the list hides the keyboard. Returning false leaves the event unconsumed,
		 // so the list still scrolls and handles clicks.
		 listView.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                hideSoftKeyboard();
	                return false;
	            }
	        });
		   query = (EditText) findViewById(R.id.query);
	        // 搜索框
		  String strSearch = getResources().getString(R.string.search);
	        query.setHint(strSearch);
	        clearSearch = (ImageButton) findViewById(R.id.search_clear);
	        query.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	                // Each edit re-filters the adapter with the full current text. The clear
	                // button is visible only while the text is non-empty.
	                adapter.getFilter().filter(s);
	                if (s.length() > 0) {
	                    clearSearch.setVisibility(View.VISIBLE);
	                } else {
	                    clearSearch.setVisibility(View.INVISIBLE);
	                }
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            }

	            @Override
	            public void afterTextChanged(Editable s) {
	            }
	        });
	        clearSearch.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Clearing the text fires onTextChanged with an empty sequence, which
	                // re-filters with no text and hides the clear button.
	                query.getText().clear();
	                hideSoftKeyboard();
	            }
	        });
	        initView();
	}

	public void initView(){
		
	}
	 @Override
	    public void onClick(View v) {
	 
	    }
	 void hideSoftKeyboard() {
	        // Hides the keyboard only when the window's soft input mode is not the hidden state
	        // and some view has focus, because the window token is taken from the focused view.
	        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
	            if (getCurrentFocus() != null)
	                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
	                        InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	    }
	 @Override
	    public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
	        super.onCreateContextMenu(menu, v, menuInfo);
	        getMenuInflater().inflate(R.menu.delete_message, menu);
	    }
	    @Override
	    public boolean onContextItemSelected(MenuItem item) {
	        if (item.getItemId() == R.id.delete_message) {
	            // The row comes from the long-press position. The conversation is removed from the
	            // chat manager and its invite messages from the local DAO, then it is dropped from
	            // the adapter so the row disappears without reloading every conversation.
	            EMConversation tobeDeleteCons = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
	            // 删除此会话
	            EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
	            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(this);
	            inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
	            adapter.remove(tobeDeleteCons);
	            adapter.notifyDataSetChanged();

	            return true;
	        }
	        return super.onContextItemSelected(item);
	    }
	    /**
	     * The friend list is cleared and requested again while conversations reload at once.
	     */
	    public void refresh() {
	    	arrayList.clear();
			registration();
	    	
	    	conversationList.clear();
	        conversationList.addAll(loadConversationsWithRecentChat());
	        // adapter is still null when onCreate returned early on a conflict state.
	        if (adapter != null) {
	            adapter.notifyDataSetChanged();
	        }

	    }


	    /**
	     * Returns a new list and drops conversations with zero messages, so every conversation
	     * handed to the sort has a last message to compare.
	     */
	    private List<EMConversation> loadConversationsWithRecentChat() {
	        // 获取所有会话，包括陌生人
	        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
	        List<EMConversation> list = new ArrayList<EMConversation>();
	        // 过滤掉messages size为0的conversation
	        for (EMConversation conversation : conversations.values()) {
	            if (conversation.getAllMessages().size() != 0) {
	                list.add(conversation);
	            }
	        }
	        // 排序
	        sortConversationByLastChatTime(list);

	        return list;
	    }
	    /**
	     * 根据最后一条消息的时间排序
	     * 
	     * @param conversationList
	     */
	    private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
	        // Orders by last message time, descending. When con2 is newer, the comparator returns
	        // 1 and puts con2 first: for last times 1000 and 2000, the conversation at 2000 comes
	        // first. Equal times keep their input order because Collections.sort is stable.
	        Collections.sort(conversationList, new Comparator<EMConversation>() {
	            @Override
	            public int compare(final EMConversation con1, final EMConversation con2) {

	                EMMessage con2LastMessage = con2.getLastMessage();
	                EMMessage con1LastMessage = con1.getLastMessage();
	                if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
	                    return 0;
	                } else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
	                    return 1;
	                } else {
	                    return -1;
	                }
	            }

	        });
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	    }
	    @Override
	    public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	    }
	    /**
	     * Requests the friend list for the stored user's id from Friend_Select_Servlet under the
	     * base url resource, then parses it on success.
	     */
	    public void  registration(){

			
	        	 
	        	 final String registeringText = getResources().getString(R.string.Is_the_registered);

	     		final ProgressDialog	pd = new ProgressDialog(this);
	     		pd.setMessage(registeringText);
	    		String str_http =new StringBuilder(String.valueOf(getResources().getString(R.string.url)))
	    		.append("Friend_Select_Servlet?id=")
	        	.append(user1.userid)
	           .toString();

	    		fh.get(str_http, new AjaxCallBack<String>(){

	    			public void onSuccess(String t) {
	    			super.onSuccess(t);

	    			try {
	    			JSONObject obj = new JSONObject(t);
	    			// message is a field, so the check after the try reads the value parsed here.
	    			// A reply with no message key throws JSONException and leaves any earlier
	    			// value in place.
	    			message = obj.getString("message");
	    			if(message.equals("no")){
	    			
	    						pd.dismiss();
	    							
	    			}else if (message.equals("yes")){
	    			// Each entry in list becomes one Award appended to arrayList, with
	    			// user_username stored as hostname. A missing key in any entry throws and ends
	    			// the loop, keeping the entries already added.
	    			marks = obj.getJSONArray("list");
	    			for (int i = 0; i < marks.length(); i++) {

	    						JSONObject o = (JSONObject) marks.get(i);
	    						 award = new Award();
	    						award.setGuestname((o.getString("user_name")));
	    					
	    						award.setHostname((o.getString("user_username")));
	    						award.setIssueNumber(o.getString("user_image"));
	    						award.setNicheng((o.getString("text")));
	    						award.setUser_date(o.getString("user_date"));
	    						award.setUser_sex(o.getString("user_sex"));
	    						award.setUser_openname(o.getString("user_openname"));
	    						arrayList.add(award);
	    				
	    			}
	    						pd.dismiss();
	    				
	    		}else if (message.equals("no")){
	    				Toast.makeText(MailboxActivity.this, "获取失败", Toast.LENGTH_LONG).show();

	    						
	    		}

	    		} catch (JSONException e) {
	    			e.printStackTrace();

	    			pd.dismiss();

	    								
	    		}
	    			// Runs only after a yes reply. For each conversation, b stays 0 unless some
	    			// friend's hostname equals its user name, and each unmatched conversation is
	    			// recorded as a Mailbox named after that user name. Example: conversations a
	    			// and b with one friend b add a single Mailbox for a.
	    			if("yes".equals(message)){
	    	    		

	    				for(int i=0;i<conversationList.size();i++){
	    					int b=0;
	    					for(int n=0;n<arrayList.size();n++){
	    						if(conversationList.get(i).getUserName().equals(arrayList.get(n).getHostname())){
	    							b=1;
	    						}
	    					}
	    					if(b==0){
	    						mailbox=new Mailbox();
	    						mailbox.setUser_nname(conversationList.get(i).getUserName());
	    						mailbox.setImage(conversationList.get(i).getUserName());
	    						list.add(mailbox);
	    					
	    					}
	    				}
	    				// Redraws the rows now that arrayList holds the friend data the adapter
	    				// was given.
	    				adapter.notifyDataSetChanged();

	    			}

	    			}
	    		});
	        }
}
