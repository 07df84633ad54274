/*
 * Shows a pull-to-refresh list of posts fetched page by page from the WorldRing_Select_Servlet
 * endpoint, keyed by the stored user's username and an offset held in count. onCreate reads the
 * user and the "name" extra, wires the views in initView and loads the first page through
 * world(0). Pulling down calls getRefresh, which reloads from offset 0 and replaces listViewData,
 * while pulling up adds 20 to count and calls world again to append. Both request methods parse
 * the same JSON shape: a message that must be "yes", a total in count, a list of posts, and three
 * flat arrays of praises, comments and reprints joined to posts by id. Returning from the write
 * screen with an intent triggers getRefresh, and the two toggle images flip a static UserInfo
 * setting and redraw the adapter.
 */
package com.ixrodex.dalralor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.WorldBaseAdapter;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.view.XListView;
import com.ixrodex.dalralor.vo.Model;
import com.ixrodex.dalralor.vo.Reprint;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.UserInfo;
import com.ixrodex.dalralor.vo.Comment;
import com.ixrodex.dalralor.vo.Praise;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边动态界面
 */

public class WorldActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Toggle pair: after a click on either one, exactly one of them is visible, and which one is
     * visible matches the static UserInfo value set in onClick.
     */
    private ImageView iv_gyi, iv_kyi;
    private TextView iv_shuanxuan;
    private ImageView iv_fabu;
    Model model;
    /**
     * Request code passed to startActivityForResult for the write screen and matched again in
     * onActivityResult.
     */
    private final static int WRITE_CODE = 1;
    /**
     * Items the adapter shows. world appends to this list in place, while getRefresh swaps in a
     * fresh list and then builds a new adapter around it, so each adapter is built around the list
     * object held at that moment.
     */
    List<Model> listViewData = new ArrayList<Model>();
    private XListView listView;
    /**
     * Null until the first successful page with items arrives; onClick checks for null, and the
     * append branch of world relies on listViewData being non-empty only after an adapter has been
     * set.
     */
    private WorldBaseAdapter adapter;
    /**
     * Loaded once in onCreate; its username goes into every request URL built by world and
     * getRefresh.
     */
    private User1 user1;
    private TextView tv_tv;


    /**
     * One client shared by world and getRefresh; each request still gets its own callback and its
     * own progress dialog.
     */
    FinalHttp http;
    private InputMethodManager inputMethodManager;

    /**
     * The message value of the latest reply, written by both callbacks and compared right after it
     * is read.
     */
    private String message;

    /**
     * Offset sent as the count query parameter: 0 for the first page and for each refresh, then
     * raised by 20 on each load-more, giving 0, 20, 40 and so on.
     */
    private int count;

    /**
     * Total reported in the reply's count field; world compares it with listViewData.size() to
     * decide whether a page is appended or only a finished toast is shown.
     */
    private int sumcount;

    /**
     * These four lists go to each WorldBaseAdapter constructor as they are; the per-post praise,
     * comment and reprint lists are built as locals inside the parsing loops and attached to each
     * Model instead.
     */
    final List<String> simage = new ArrayList<String>();
    private ArrayList<Praise> Listzan = new ArrayList<Praise>();
    private ArrayList<Comment> Listpinglun = new ArrayList<Comment>();
    private ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
    List<String> list = new ArrayList<String>();
    @SuppressWarnings("unused")
    private TextView textView;
    private TextView text;
    /**
     * Title text taken from the launching intent's "name" extra and shown in tv_tv.
     */
    private String names;

    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android only accepts requestWindowFeature
        // before content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.world_activity);

        http = new FinalHttp();
        // Both request methods read user1.username when building the URL, so they rely on this
        // returning a user.
        user1 = ShareDataLocal.getInstance(this).getUserInfo();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        UserInfo info = new UserInfo();
        // Starts with the same value as the iv_kyi branch of onClick, the state in which iv_gyi is
        // shown and iv_kyi is hidden.
        UserInfo.setFanyi(2);
        // The launching intent has to carry extras; getExtras() returns null when there are none
        // and this call would then throw.
        names = getIntent().getExtras().getString("name");
        // Views and listeners have to exist before world runs, because its callback touches
        // listView, text and adapter.
        initView();
        count = 0;
        world(count);
    }

    public void initView() {
        tv_tv = (TextView) findViewById(R.id.tv_tv);
        tv_tv.setText(names);
        iv_gyi = (ImageView) findViewById(R.id.iv_gyi);
        iv_gyi.setOnClickListener(this);
        iv_kyi = (ImageView) findViewById(R.id.iv_kyi);
        iv_kyi.setOnClickListener(this);
        iv_fabu = (ImageView) findViewById(R.id.iv_fabu);
        iv_fabu.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.listView);
        text = (TextView) findViewById(R.id.text);
        iv_shuanxuan = (TextView) findViewById(R.id.iv_shuanxuan);
        iv_shuanxuan.setOnClickListener(this);
        // Both pull directions start enabled; world turns load-more off only when the server
        // reports no items while nothing is shown, and getRefresh turns it back on after a page
        // with items.
        listView.setXListViewListener(xListViewListener);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setDivider(null);
    }

    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        listView.setRefreshTime(str);
    }

    /**
     * Pull-down restarts from offset 0 through getRefresh; pull-up advances the offset and appends
     * through world.
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // onLoad runs before the request is even sent, so the header stops at once and the
            // progress dialog from getRefresh is the only sign that loading continues.
            onLoad();
            // Re-enables load-more in case world turned it off after an empty first result.
            listView.setPullLoadEnable(true);
            count = 0;
            getRefresh(count);
        }

        @Override
        public void onLoadMore() {
            // Fixed page step of 20. count is not rolled back when the request fails, so the next
            // pull-up asks for the offset after this one.
            count += 20;
            world(count);
            // Stops the footer right after the request is sent, not when its reply arrives.
            listView.stopLoadMore();
        }
    };

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        UserInfo info = new UserInfo();

        switch (v.getId()) {
            case R.id.iv_shuanxuan:
                it.setClass(WorldActivity.this, W_WriteTalk_Activity.class);
                // TAG is the field declared further down; field initializers run at construction,
                // so it is set before any click can arrive.
                it.putExtra("TAG", TAG);
                startActivityForResult(it, WRITE_CODE);
                break;
            case R.id.iv_fabu:
                it.setClass(WorldActivity.this, W_WriteTalk_Activity.class);
                it.putExtra("TAG", TAG);
                startActivityForResult(it, WRITE_CODE);
                break;
            case R.id.iv_gyi:
                iv_gyi.setVisibility(View.GONE);
                iv_kyi.setVisibility(View.VISIBLE);
                UserInfo.setFanyi(1);
                // 列表尚未加载时没有adapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_kyi:
                iv_gyi.setVisibility(View.VISIBLE);
                iv_kyi.setVisibility(View.GONE);
                UserInfo.setFanyi(2);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /* 写文章 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only WRITE_CODE results are handled. resultCode is not checked, so any non-null returned
        // intent reloads the list from offset 0.
        switch (requestCode) {
            case WRITE_CODE:
                if (data == null || "".equals(data)) {
                    return;
                } else {
                    // Resets the offset so that later load-more pages continue from the freshly
                    // loaded first page.
                    count = 0;
                    getRefresh(count);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sent as the "TAG" extra each time the write screen is opened.
     */
    private String TAG = "WorldActivity";

    /**
     * This reloads from the first page and replaces the shown items. A progress dialog stays up
     * until a "yes" or "no" reply, a JSON error or a failed request.
     */
    public void getRefresh(int count) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("正在查询...");
        pd.show();
        // The count parameter shadows the field of the same name; callers pass 0 and reset the
        // field themselves. With base url U and username u1, offset 0 gives U +
        // "WorldRing_Select_Servlet?username=u1&type=w&count=0".
        String str_http = getResources().getString(R.string.url) + "WorldRing_Select_Servlet" + "?" + "username="
                + user1.username + "&type=" + "w" + "&count=" + count;
        Log.i("周边动态刷新str_http.....", str_http);
        http.get(str_http, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {

                try {
                    // getString and getInt throw JSONException when message or count is missing or
                    // not convertible; the catch below then only dismisses the dialog and leaves
                    // the list unchanged.
                    JSONObject obj = new JSONObject(t);
                    message = obj.getString("message");// 服务器反馈的错误信息
                    sumcount = obj.getInt("count");// 用于判断是否要从数据库中下载文章
                    if (!"yes".equals(message)) {
                        Toast.makeText(WorldActivity.this, "世界圈查询失败", Toast.LENGTH_LONG).show();
                        pd.dismiss();
                    } else if (message.equals("yes")) {
                        // A total of zero hides the list and shows the empty text instead. Items
                        // already held in listViewData stay as they are; a later refresh with
                        // items shows the list again and turns load-more back on.
                        if (sumcount == 0) {
                            Toast.makeText(WorldActivity.this, "加载完成", Toast.LENGTH_LONG).show();
                            listView.setVisibility(View.GONE);
                            text.setVisibility(View.VISIBLE);
                        } else {
                            // Built separately and assigned to listViewData only after every post
                            // has parsed, so a JSONException midway keeps the old list and adapter
                            // on screen.
                            ArrayList<Model> listViewDataRefresh = new ArrayList<Model>();
                            JSONArray marks = obj.getJSONArray("list");
                            for (int i = 0; i < marks.length(); i++) {
                                // Each post gets fresh praise, comment and reprint lists, filled
                                // below from the three flat arrays by matching ids.
                                JSONObject o = (JSONObject) marks.get(i);
                                ArrayList<Praise> Listzan = new ArrayList<Praise>();
                                ArrayList<Comment> pinglun = new ArrayList<Comment>();
                                ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
                                Model model = new Model();
                                model.setId(o.getInt("id"));
                                model.setName(o.getString("f_name"));
                                model.setContent(o.getString("f_say"));
                                model.setAddress(o.getString("f_position"));
                                model.setDate(o.getString("f_time"));
                                model.setImage(o.getString("f_nameimage"));
                                model.setF_username(o.getString("f_username"));
                                model.setSex(o.getString("sex"));
                                model.setYuyin(o.getString("f_voice"));
                                model.setAttent(o.getString("attent"));
                                model.setF_city(o.getString("f_city"));
                                model.setC_count(o.getString("c_count"));
                                model.setT_count(o.getString("t_count"));
                                model.setR_count(o.getString("r_count"));
                                model.setLanguage(o.getString("language"));
                                model.setF_voicetime(o.getString("f_voicetime"));
                                o.getString("f_username");
                                model.setShuoimage(o.getString("f_image"));

                                o.getString("f_image");
                                System.out.println(model.getShuoimage());
                                model.setTurn(o.getString("turn"));

                                // Every entry of list_turn is scanned for every post, so 20 posts
                                // and 50 praises mean 1000 comparisons. A praise joins when its
                                // t_fid, read as an int, equals the post's id; the Praise keeps
                                // t_fid as a string.
                                JSONArray listz = obj.getJSONArray("list_turn");
                                for (int j = 0; j < listz.length(); j++) {
                                    JSONObject ob = (JSONObject) listz.get(j);
                                    if (model.getId() == ob.getInt("t_fid")) {
                                        Praise c = new Praise();
                                        c.setF_id(ob.getString("t_fid"));
                                        c.setName(ob.getString("t_name"));
                                        c.setImage(ob.getString("image"));
                                        Listzan.add(c);

                                    }
                                    // setAgreec sits inside the loop, so it runs once per entry
                                    // with the same list; when list_turn is empty it never runs
                                    // and the Model keeps whatever that field held before.
                                    model.setAgreec(Listzan);
                                }

                                // Comments join on c_fid the same way, and setComments is likewise
                                // called only when list_comment has entries.
                                JSONArray marks1 = obj.getJSONArray("list_comment");
                                for (int j = 0; j < marks1.length(); j++) {
                                    JSONObject ob = (JSONObject) marks1.get(j);

                                    if (model.getId() == ob.getInt("c_fid")) {
                                        Comment b = new Comment();
                                        b.setId(ob.getString("c_fid"));
                                        b.setName(ob.getString("c_name"));
                                        b.setText(ob.getString("c_text"));
                                        b.setImage(ob.getString("c_image"));
                                        b.setTime(ob.getString("c_time"));
                                        pinglun.add(b);

                                    }
                                    model.setComments(pinglun);
                                }
                                // Reprints join on r_fid; their image is read from the same
                                // "image" key that the praise entries use.
                                JSONArray marksr = obj.getJSONArray("list_reprint");
                                for (int j = 0; j < marksr.length(); j++) {
                                    JSONObject ob = (JSONObject) marksr.get(j);
                                    if (model.getId() == ob.getInt("r_fid")) {
                                        Reprint reprint = new Reprint();
                                        reprint.setR_id(ob.getString("r_fid"));
                                        reprint.setName(ob.getString("r_name"));
                                        reprint.setImage(ob.getString("image"));
                                        listreprint.add(reprint);

                                    }
                                    model.setReprint(listreprint);
                                }
                                listViewDataRefresh.add(model);
                            }
                            // Replacing the reference drops all earlier pages; with count reset by
                            // the caller, the next load-more asks for offset 20.
                            listViewData = listViewDataRefresh;

                            // Listzan and listreprint here resolve to the activity's fields,
                            // because the loop's locals of the same names are out of scope;
                            // Listpinglun is a field as well.
                            adapter = new WorldBaseAdapter(WorldActivity.this, listViewData, simage, Listzan,
                                    Listpinglun, listreprint);
                            // A new adapter is set rather than notifying the old one, because the
                            // old adapter still holds the previous list object.
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            listView.setVisibility(View.VISIBLE);
                            text.setVisibility(View.GONE);
                            // Turns load-more back on in case world switched it off after an empty
                            // result.
                            listView.setPullLoadEnable(true);
                        }
                        // Reached for both the empty and the non-empty "yes" reply.
                        pd.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed request leaves listViewData, adapter and count as they were.
                pd.dismiss();
                Toast.makeText(WorldActivity.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the page at the given offset and picks a case from the server total and the number of
     * items already held: total 0 with nothing shown hides the list and disables load-more; total
     * 0 with items shown only toasts; items but none held parses the page and sets a new adapter;
     * a total equal to the held size only toasts; otherwise the page is parsed and appended.
     */
    public void world(int count) {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("正在查询...");
        pd.show();
        // Same endpoint and parameters as getRefresh; the only difference between first page and
        // load-more is the offset in count.
        String str_http = getResources().getString(R.string.url) + "WorldRing_Select_Servlet" + "?" + "username="
                + user1.username + "&type=" + "w" + "&count=" + count;
        Log.i("周边动态str_http.....", str_http);
        http.get(str_http, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {

                try {
                    JSONObject obj = new JSONObject(t);
                    message = obj.getString("message");// 服务器反馈的错误信息
                    sumcount = obj.getInt("count");// 用于判断是否要从数据库中下载文章
                    if (!"yes".equals(message)) {
                        Toast.makeText(WorldActivity.this, "世界圈查询失败", Toast.LENGTH_LONG).show();
                        pd.dismiss();
                    } else if (message.equals("yes")) {
                        if (sumcount == 0) {// sumcount表示进更多后，数据库中共有多少条数据
                            // With nothing shown yet, the empty text replaces the list and
                            // load-more stays off until a refresh turns it on again.
                            if (listViewData.size() == 0) {
                                Toast.makeText(WorldActivity.this, "加载完成", Toast.LENGTH_LONG).show();
                                listView.setPullLoadEnable(false);
                                listView.setVisibility(View.GONE);
                                text.setVisibility(View.VISIBLE);
                            } else {
                                Log.i("周边动态加载更多", "sumcount=" + sumcount + ",listViewData.size()="
                                        + listViewData.size());
                                Toast.makeText(WorldActivity.this, "加载完成", Toast.LENGTH_LONG).show();
                            }

                        } else if (listViewData.size() == 0) {
                            // Parsed into a separate list first and added in one step, so a
                            // JSONException part way through leaves listViewData empty.
                            ArrayList<Model> listViewDataFirst = new ArrayList<Model>();
                            JSONArray marks = obj.getJSONArray("list");
                            for (int i = 0; i < marks.length(); i++) {
                                ArrayList<Praise> Listzan = new ArrayList<Praise>();
                                ArrayList<Comment> pinglun = new ArrayList<Comment>();
                                ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
                                JSONObject o = (JSONObject) marks.get(i);
                                Model model = new Model();
                                model.setId(o.getInt("id"));
                                model.setName(o.getString("f_name"));
                                model.setContent(o.getString("f_say"));
                                model.setAddress(o.getString("f_position"));
                                model.setDate(o.getString("f_time"));
                                model.setImage(o.getString("f_nameimage"));
                                model.setF_username(o.getString("f_username"));
                                model.setSex(o.getString("sex"));
                                model.setYuyin(o.getString("f_voice"));
                                model.setAttent(o.getString("attent"));
                                model.setF_city(o.getString("f_city"));
                                model.setC_count(o.getString("c_count"));
                                model.setT_count(o.getString("t_count"));
                                model.setR_count(o.getString("r_count"));
                                model.setLanguage(o.getString("language"));
                                model.setF_voicetime(o.getString("f_voicetime"));
                                o.getString("f_username");
                                model.setShuoimage(o.getString("f_image"));

                                o.getString("f_image");
                                System.out.println(model.getShuoimage());
                                model.setTurn(o.getString("turn"));

                                // Same id join as in getRefresh: praises on t_fid, comments on
                                // c_fid, reprints on r_fid, each setter called only when its array
                                // has entries.
                                JSONArray listz = obj.getJSONArray("list_turn");
                                for (int j = 0; j < listz.length(); j++) {
                                    JSONObject ob = (JSONObject) listz.get(j);
                                    if (model.getId() == ob.getInt("t_fid")) {
                                        Praise c = new Praise();
                                        c.setF_id(ob.getString("t_fid"));
                                        c.setName(ob.getString("t_name"));
                                        c.setImage(ob.getString("image"));
                                        Listzan.add(c);

                                    }
                                    model.setAgreec(Listzan);
                                }

                                JSONArray marks1 = obj.getJSONArray("list_comment");
                                for (int j = 0; j < marks1.length(); j++) {
                                    JSONObject ob = (JSONObject) marks1.get(j);

                                    if (model.getId() == ob.getInt("c_fid")) {
                                        Comment b = new Comment();
                                        b.setId(ob.getString("c_fid"));
                                        b.setName(ob.getString("c_name"));
                                        b.setText(ob.getString("c_text"));
                                        b.setImage(ob.getString("c_image"));
                                        b.setTime(ob.getString("c_time"));
                                        pinglun.add(b);

                                    }
                                    model.setComments(pinglun);
                                }
                                JSONArray marksr = obj.getJSONArray("list_reprint");
                                for (int j = 0; j < marksr.length(); j++) {
                                    JSONObject ob = (JSONObject) marksr.get(j);

                                    if (model.getId() == ob.getInt("r_fid")) {
                                        Reprint reprint = new Reprint();
                                        reprint.setR_id(ob.getString("r_fid"));
                                        reprint.setName(ob.getString("r_name"));
                                        reprint.setImage(ob.getString("image"));
                                        listreprint.add(reprint);

                                    }
                                    model.setReprint(listreprint);
                                }
                                listViewDataFirst.add(model);

                            }
                            // listViewData is empty in this branch, so addAll leaves exactly this
                            // page in it; unlike getRefresh, the list object itself is kept.
                            listViewData.addAll(listViewDataFirst);
                            // The first adapter built by world is created here, and setAdapter
                            // draws it, so no notify call follows.
                            adapter = new WorldBaseAdapter(WorldActivity.this, listViewData, simage, Listzan,
                                    Listpinglun, listreprint);
                            listView.setAdapter(adapter);

                        } else {
                            Log.i("周边动态加载更多", "sumcount=" + sumcount + ",listViewData.size()="
                                    + listViewData.size());
                            if (sumcount == listViewData.size()) {// 当数据库中的总条数和list集合存放的条数一样时，就不再从数据库下载。
                                Toast.makeText(WorldActivity.this, "加载完成", Toast.LENGTH_LONG).show();
                            } else {

                                // Example: a total of 25 with 20 held differs, so the page at
                                // offset 20 is parsed and appended, giving 25 if the server
                                // returns 5; a later pull-up at offset 40 then finds 25 equal to
                                // 25 and only toasts.
                                ArrayList<Model> listViewDataMore = new ArrayList<Model>();
                                JSONArray marks = obj.getJSONArray("list");
                                for (int i = 0; i < marks.length(); i++) {
                                    ArrayList<Praise> Listzan = new ArrayList<Praise>();
                                    ArrayList<Comment> pinglun = new ArrayList<Comment>();
                                    ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
                                    JSONObject o = (JSONObject) marks.get(i);
                                    Model model = new Model();
                                    model.setId(o.getInt("id"));
                                    model.setName(o.getString("f_name"));
                                    model.setContent(o.getString("f_say"));
                                    model.setAddress(o.getString("f_position"));
                                    model.setDate(o.getString("f_time"));
                                    model.setImage(o.getString("f_nameimage"));
                                    model.setF_username(o.getString("f_username"));
                                    model.setSex(o.getString("sex"));
                                    model.setYuyin(o.getString("f_voice"));
                                    model.setAttent(o.getString("attent"));
                                    model.setF_city(o.getString("f_city"));
                                    model.setC_count(o.getString("c_count"));
                                    model.setT_count(o.getString("t_count"));
                                    model.setR_count(o.getString("r_count"));
                                    model.setLanguage(o.getString("language"));
                                    model.setF_voicetime(o.getString("f_voicetime"));
                                    o.getString("f_username");
                                    model.setShuoimage(o.getString("f_image"));

                                    o.getString("f_image");
                                    System.out.println(model.getShuoimage());
                                    model.setTurn(o.getString("turn"));

                                    JSONArray listz = obj.getJSONArray("list_turn");
                                    for (int j = 0; j < listz.length(); j++) {
                                        JSONObject ob = (JSONObject) listz.get(j);
                                        if (model.getId() == ob.getInt("t_fid")) {
                                            Praise c = new Praise();
                                            c.setF_id(ob.getString("t_fid"));
                                            c.setName(ob.getString("t_name"));
                                            c.setImage(ob.getString("image"));
                                            Listzan.add(c);

                                        }
                                        model.setAgreec(Listzan);
                                    }

                                    JSONArray marks1 = obj.getJSONArray("list_comment");
                                    for (int j = 0; j < marks1.length(); j++) {
                                        JSONObject ob = (JSONObject) marks1.get(j);

                                        if (model.getId() == ob.getInt("c_fid")) {
                                            Comment b = new Comment();
                                            b.setId(ob.getString("c_fid"));
                                            b.setName(ob.getString("c_name"));
                                            b.setText(ob.getString("c_text"));
                                            b.setImage(ob.getString("c_image"));
                                            b.setTime(ob.getString("c_time"));
                                            pinglun.add(b);

                                        }
                                        model.setComments(pinglun);
                                    }
                                    JSONArray marksr = obj.getJSONArray("list_reprint");
                                    for (int j = 0; j < marksr.length(); j++) {
                                        JSONObject ob = (JSONObject) marksr.get(j);

                                        if (model.getId() == ob.getInt("r_fid")) {
                                            Reprint reprint = new Reprint();
                                            reprint.setR_id(ob.getString("r_fid"));
                                            reprint.setName(ob.getString("r_name"));
                                            reprint.setImage(ob.getString("image"));
                                            listreprint.add(reprint);

                                        }
                                        model.setReprint(listreprint);
                                    }
                                    listViewDataMore.add(model);
                                }
                                // Appended in one step after the whole page has parsed, so a
                                // JSONException leaves the list as it was.
                                listViewData.addAll(listViewDataMore);

                                // adapter is non-null here, because listViewData only holds items
                                // after a branch that set one; that adapter wraps this same list
                                // object, so notifying is enough.
                                adapter.notifyDataSetChanged();
                            }
                        }


                        // Dismissed on every "yes" reply; the non-yes path and the catch dismiss
                        // on their own.
                        pd.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Same failure handling as getRefresh; count keeps the value that onLoadMore has
                // already advanced.
                pd.dismiss();
                Toast.makeText(WorldActivity.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
