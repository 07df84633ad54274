/*
 * Binds a list of Model_f posts to rows of a ListView, one personal_g_item row per post. getView
 * fills each row with the poster's name, address, text, date and avatar, sets the follow icon or
 * followed label, and adds a voice-clip button and an image pager. Touching the voice button
 * streams that post's clip through one MediaPlayer shared by all rows. Tapping the follow icon
 * calls guanzhu, which sends the follow request; on success it marks every post by that user as
 * followed and refreshes the list.
 */
package com.ixrodex.dalralor.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.Nearby_PersonalActivity;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Model_f;
import com.ixrodex.dalralor.vo.User1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 世界界面个人发布适配
 * @see ListView的适配器
 * 此类的功能：
 * 1、将ListView与数据进行绑定
 */

public class World_Personal_fBaseAdapter extends BaseAdapter {

    private Context context = null; // 上下文对象
    private LayoutInflater inflater = null; // 视图容器
    private List<Model_f> nearby = null; // 动态内容
    /**
     * Replaced with a new instance on every getView call, so it holds the views of the row built
     * most recently; guanzhu's success path writes to this same field.
     */
    private ViewHolder holder; // 相当于ViewHolder

    /**
     * One player for the whole adapter: starting a clip in any row releases the clip started
     * before it.
     */
    private MediaPlayer player;

    private ArrayList<View> mImagePageViewList = null; // 存放图片集合
    private ViewPager mViewPager = null; // 滚动图片
    private ArrayList<Parcelable> dataList = new ArrayList<Parcelable>();

    FinalHttp http;
    private User1 user1;

    /**
     * Split pieces of the current post's comma-separated image names, overwritten on each getView
     * call.
     */
    String[] imageParts;
    List<String> list;

    private String sex;

    /**
     * Last "message" value parsed from a follow response.
     */
    private String message;

    // 创建适配器 将view与数据绑定
    public World_Personal_fBaseAdapter(Context context, List<Model_f> listViewData) {
        this.context = context;
        this.nearby = listViewData;
        this.inflater = (LayoutInflater) context // 获取系统的服务 （获取视图容器）
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Size of the caller's list, which the adapter holds by reference, so changes to that list
        // appear after notifyDataSetChanged.
        return nearby.size();
    }

    @Override
    public Object getItem(int position) {
        return nearby.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are stable only while the list order does not change.
        return position;
    }

    // 核心方法
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call below inflates a fresh personal_g_item layout and returns it, so a recycled
        // view is never kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.world_activity, null);
        }

        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.personal_g_item, null); // 设置布局文件实例化

        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.adr = (TextView) convertView.findViewById(R.id.adr);
        holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
        holder.avatar = (CircularImage) convertView.findViewById(R.id.avatar);
        holder.test_guanzhu = (TextView) convertView.findViewById(R.id.test_guanzhu);
        holder.time = (TextView) convertView.findViewById(R.id.time);

        holder.image_slide_page = (ViewPager) convertView.findViewById(R.id.image_slide_page);
        holder.frame = (FrameLayout) convertView.findViewById(R.id.frame);
        holder.jiaweihaoyou = (ImageView) convertView.findViewById(R.id.image_guanzhu);

        holder.image_yuyin = (ImageView) convertView.findViewById(R.id.image_yuyin);
        // The tag records the row's position; the listeners read position from the enclosing final
        // parameter instead.
        holder.image_yuyin.setTag(position);

        holder.image_yuyin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Playback starts only on press; ACTION_UP is received but nothing happens on it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Frees the clip from any earlier touch before a new player is made, so only
                    // one clip plays at a time.
                    if (player != null) {
                        player.release();
                    }
                    player = new MediaPlayer();
                    try {
                        // The clip address is the base server URL from resources, then "image/",
                        // the poster's f_username and the voice file name.
                        player.setDataSource(context.getResources().getString(R.string.url) + "image/" + nearby.get(position).getF_username() + "/" + nearby.get(position).getYuyin());
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                        // Preparation runs in the background and the listener above starts
                        // playback when it is ready; any exception from setup is only printed.
                        player.prepareAsync();

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                }
                // Returning true consumes the touch, so the press and release both arrive here.
                return true;
            }
        });

        sex = nearby.get(position).getSex();

        //加关注
        holder.jiaweihaoyou.setTag(position);
        holder.jiaweihaoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String username = nearby.get(position).getF_username();
                String xingbie = nearby.get(position).getSex();

                // Follows the post's author; the gender decides the label colour shown once the
                // follow succeeds.
                guanzhu(username,xingbie);
            }
        });

        //跳转到个人主页
        holder.avatar.setTag(position);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(context, Nearby_PersonalActivity.class);
                // Name, f_username and sex of the post's author are passed to
                // Nearby_PersonalActivity as extras.
                it.putExtra("username", nearby.get(position).getName());
                it.putExtra("User_username", nearby.get(position).getF_username());
                it.putExtra("Sex", nearby.get(position).getSex());  //性别
                context.startActivity(it);
            }
        });

        // A single space marks a post with no voice clip; for any other value the voice button is
        // shown.
        if(!nearby.get(position).getYuyin().equals(" ")){
            holder.image_yuyin.setVisibility(View.VISIBLE);
        }
        holder.name.setText(nearby.get(position).getName());
        holder.adr.setText(nearby.get(position).getAddress());
        holder.tvContent.setText(nearby.get(position).getContent());
        holder.time.setText(nearby.get(position).getDate());

        // When sex is "男" the followed label is bule-coloured and the follow icon is guanzhulan;
        // any other value uses fens and guanzhunv. If attent is "yes" the icon is hidden and the
        // label shown instead.
        if(sex.equals("男")){
            if(nearby.get(position).getAttent().equals("yes")){
                holder.jiaweihaoyou.setVisibility(View.GONE);
                holder.test_guanzhu.setVisibility(View.VISIBLE);
                holder.test_guanzhu.setTextColor(context.getResources().getColor(R.color.bule));
            }else{
                holder.jiaweihaoyou.setImageResource(R.drawable.guanzhulan);
            }
        }else{
            if(nearby.get(position).getAttent().equals("yes")) {
                holder.jiaweihaoyou.setVisibility(View.GONE);
                holder.test_guanzhu.setVisibility(View.VISIBLE);
                holder.test_guanzhu.setTextColor(context.getResources().getColor(R.color.fens));
            }else{
                holder.jiaweihaoyou.setImageResource(R.drawable.guanzhunv);
            }
        }

        // Loads the avatar from the server's "upload/" folder plus the image name, through xUtils
        // BitmapUtils.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.display(holder.avatar,context.getResources().getString(R.string.url) + "upload/" + nearby.get(position).getImage());

        String str = nearby.get(position).getShuoimage();
        // A single space means the post has no pictures, so the whole pager frame is hidden.
        if(str.equals(" ")){
            holder.frame.setVisibility(View.GONE);
        }else{
            // For example "a.jpg,b.jpg" splits into two parts, giving two URLs on the fixed media
            // host for the pager. A string of only commas splits into zero parts and also hides
            // the frame.
            imageParts = str.split(",");
            list =new ArrayList<String>();
            if(imageParts.length==0){
                holder.frame.setVisibility(View.GONE);
            }else if(imageParts.length==1){
                String url = "http://media-bucket.example/"+imageParts[0];
                list.add(url);
                ShuoImageAdapter adapter = new ShuoImageAdapter(context,list);
                holder.image_slide_page.setAdapter(adapter);
            }else if(imageParts.length==2){
                String url = "http://media-bucket.example/"+imageParts[0];
                String url2 = "http://media-bucket.example/"+imageParts[1];
                list.add(url);
                list.add(url2);
                ShuoImageAdapter adapter = new ShuoImageAdapter(context,list);
                holder.image_slide_page.setAdapter(adapter);
            }else if(imageParts.length==3){
                String url = "http://media-bucket.example/"+imageParts[0];
                String url2 = "http://media-bucket.example/"+imageParts[1];
                String url3 = "http://media-bucket.example/"+imageParts[2];
                list.add(url);
                list.add(url2);
                list.add(url3);
                ShuoImageAdapter adapter = new ShuoImageAdapter(context,list);
                holder.image_slide_page.setAdapter(adapter);
            }else if(imageParts.length==4){
                String url = "http://media-bucket.example/"+imageParts[0];
                String url2 = "http://media-bucket.example/"+imageParts[1];
                String url3 = "http://media-bucket.example/"+imageParts[2];
                String url4 = "http://media-bucket.example/"+imageParts[3];
                list.add(url);
                list.add(url2);
                list.add(url3);
                list.add(url4);
                ShuoImageAdapter adapter = new ShuoImageAdapter(context,list);
                holder.image_slide_page.setAdapter(adapter);
            }else if(imageParts.length==5){
                String url = "http://media-bucket.example/"+imageParts[0];
                String url2 = "http://media-bucket.example/"+imageParts[1];
                String url3 = "http://media-bucket.example/"+imageParts[2];
                String url4 = "http://media-bucket.example/"+imageParts[3];
                String url5 = "http://media-bucket.example/"+imageParts[4];
                list.add(url);
                list.add(url2);
                list.add(url3);
                list.add(url4);
                list.add(url5);
                ShuoImageAdapter adapter = new ShuoImageAdapter(context,list);
                holder.image_slide_page.setAdapter(adapter);
            }
        }
        // Returns the newly inflated row, not the convertView passed in.
        return convertView;
    }

    // 类似于ViewHolder
    class ViewHolder {
        /**
         * Holds one row's child views so getView and guanzhu can reach them after lookup. The
         * image field is never assigned in this adapter.
         */
        public TextView name;
        public TextView image;
        public TextView adr;
        public TextView tvContent;
        public CircularImage avatar;
        public TextView test_guanzhu;
        public ImageView jiaweihaoyou;
        public TextView time;
        public ViewPager image_slide_page;
        public FrameLayout frame;
        public ImageView image_yuyin;

    }

    /**
     * 实现关注功能
     * @param friendUsername 要关注的用户的用户名
     * @param sexValue 被关注用户的性别
     */
    public void guanzhu(String friendUsername,final String sexValue){
        // A new FinalHttp client is made on each follow request.
        http = new FinalHttp();
        // The current user's username comes from locally stored account data and is sent as the
        // follower.
        user1 = ShareDataLocal.getInstance(context).getUserInfo();

        // The dialog stays up until the request finishes; each result path below dismisses it.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("正在关注...");
        pd.show();

        // Builds a GET request to Attent_Insert_Servlet with the current username and the target's
        // friendusername as query values.
        String url = context.getResources().getString(R.string.url) + "Attent_Insert_Servlet?username="+user1.username+"&friendusername="+friendUsername;
        // Spaces in either username are encoded as %20 so the URL stays valid.
        url = url.replaceAll(" ","%20");
        http.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject obj = new JSONObject(t);
                    // The server answers with a JSON object whose "message" is "no" on refusal and
                    // "yes" on success.
                    message = obj.getString("message");
                    if(message.equals("no")){
                        //通知用户关注失败
                        Toast.makeText(context,"关注失败",Toast.LENGTH_LONG).show();
                        pd.dismiss();
                    }else if(message.equals("yes")){
                        // Marks every post by the followed user, not just the tapped one, so all
                        // their rows show the followed label after the refresh.
                        for (Model_f m : nearby) {
                            if (m.getF_username().equals(friendUsername)) {
                                m.setAttent("yes");
                            }
                        }
                        // Changes the views held in the shared holder field straight away; the
                        // refresh below then rebuilds every row from the updated attent values.
                        holder.jiaweihaoyou.setVisibility(View.GONE);
                        holder.test_guanzhu.setVisibility(View.VISIBLE);

                        if(sexValue.equals("男")){
                            holder.test_guanzhu.setTextColor(context.getResources().getColor(R.color.bule));
                        }else{
                            holder.test_guanzhu.setTextColor(context.getResources().getColor(R.color.fens));
                        }
                        // Makes the ListView call getView again, which takes the attent "yes" path
                        // for the followed user's posts.
                        notifyDataSetChanged();
                        pd.dismiss();
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is only printed and the dialog closed,
                    // without notifying the user.
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A network or HTTP error closes the dialog and shows a short failure toast; no
                // post data changes.
                pd.dismiss();
                Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
