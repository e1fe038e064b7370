/*
 * Shows a list of ParseDav WebDAV entries as rows of webdav_item and forwards row taps to an
 * ItemClickDelegate along with the whole list. Each row is styled as a track (non-empty
 * muicTitle), a folder (collection) or a plain file. The row matching what is playing is
 * highlighted. The playing media comes from the DLNA playlist when DLNA is playing, otherwise from
 * PlaybackService, and its URI is compared with a server URL that serverPath rebuilds from the
 * WebDavInfo stored in MMKV. refreshSource swaps the list without notifying, while setmService
 * redraws all rows.
 */
package com.lorvivik.eddictplayer.gui.WebDav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.Libslc.MediaService.PlaybackService;
import com.lorvivik.dlna.DLNAOperation;
import com.lorvivik.eddictplayer.R;
import com.lorvivik.eddictplayer.bean.Macro;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.tencent.mmkv.MMKV;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class WebDavAdapter extends RecyclerView.Adapter<WebDavAdapter.InnerHolder> {
    /**
     * Held by reference, not copied; may be null, and getItemCount then reports 0.
     */
    private List<ParseDav> dataArray;
    private Context mContext;
    /**
     * May be null, in which case taps are ignored.
     */
    ItemClickDelegate delegate;
    private PlaybackService mService;

    interface ItemClickDelegate {
        void itemClick(int position, List<ParseDav> array);
    }

    public void setDelegate(ItemClickDelegate delegate) {
        this.delegate = delegate;
    }

    public WebDavAdapter(Context context) {
        mContext = context;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list after this.
     */
    public void refreshSource(List<ParseDav> src,PlaybackService service) {
        this.dataArray = src;
        mService=service;
    }

    public void setmService(PlaybackService mService) {
        this.mService = mService;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public InnerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InnerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.webdav_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InnerHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return dataArray == null ? 0 : dataArray.size();
    }

    public class InnerHolder extends RecyclerView.ViewHolder {
        ImageView img_src;
        TextView text_name;
        TextView text_path;
        LinearLayout layout_bottom;
        ImageView img_arrows;
        ImageView img_play_status;

        public InnerHolder(View itemView) {
            super(itemView);
            img_src = itemView.findViewById(R.id.img_src);
            text_name = itemView.findViewById(R.id.text_name);
            text_path = itemView.findViewById(R.id.text_path);
            layout_bottom = itemView.findViewById(R.id.layout_bottom);
            img_arrows = itemView.findViewById(R.id.img_arrows);
            img_play_status = itemView.findViewById(R.id.img_play_status);
        }

        public void setData(int position) {
            // If URL decoding throws, href keeps its raw value and title stays empty.
            ParseDav itemData = dataArray.get(position);
            String href = itemData.href;
            String title="";
            try {
                href = URLDecoder.decode(itemData.href, "utf-8");
                title=URLDecoder.decode(itemData.title, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Track metadata takes priority over the folder flag, so a track row shows the artist
            // rather than the path.
            if (itemData.muicTitle != null && itemData.muicTitle.length() > 0) {
                text_name.setText(itemData.muicTitle);
                text_path.setVisibility(View.VISIBLE);
                text_path.setText(itemData.artist);
                img_src.setImageDrawable(mContext.getDrawable(R.drawable.default_music));
                img_arrows.setVisibility(View.GONE);
            } else if (itemData.collection) {
                text_path.setVisibility(View.VISIBLE);
                text_path.setText(href);
                img_src.setImageDrawable(mContext.getDrawable(R.drawable.folder1));
                img_arrows.setImageDrawable(mContext.getDrawable(R.drawable.right_arrow));
                img_arrows.setVisibility(View.VISIBLE);
                text_name.setText(title);
            } else {
                img_src.setImageDrawable(mContext.getDrawable(R.drawable.default_music));
                img_arrows.setVisibility(View.GONE);
                text_path.setVisibility(View.GONE);
                text_path.setText("");
                text_name.setText(title);
            }
            // The listener is replaced on every bind and captures the position from bind time,
            // while the list it passes is read when the tap happens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.itemClick(position, dataArray);
                    }
                }
            });
            DLNAOperation dlnaOperation = DLNAOperation.getDLNAOperation();
            // && binds tighter than ||, so this reads (service present with a current media) or
            // DLNA playing.
            if (mService != null && mService.getCurrentMedia() != null || dlnaOperation.isDLNAPlaying() ) {
                MediaWrapper currentMedia = null;
                MediaWrapper dlnaMedia=null;
                if(dlnaOperation.isDLNAPlaying()){
                    dlnaMedia = dlnaOperation.getCurrentPlayList().get(dlnaOperation.getCurrentPlayPosition());
                    currentMedia=dlnaMedia;
                }else{
                    currentMedia = mService.getCurrentMedia();
                }
                // A non-zero time range marks the item as a cue track, one segment of a larger
                // file.
                boolean isCueFile = itemData.beginTime + itemData.endTime > 0;
                boolean isCurrentCueFile =  false;
                if(dlnaOperation.isDLNAPlaying()){
                    isCurrentCueFile =  dlnaMedia.getOffset() + dlnaMedia.getLength() > 0;
                }else{
                    isCurrentCueFile = currentMedia.getOffset() + currentMedia.getLength() > 0;
                }
                // A cue item is highlighted only on an exact URL match plus an equal track title,
                // because all tracks of one cue share the same file.
                if (isCueFile) {
                    try {
                        String cueUrl = currentMedia.getUri().toString();
                        cueUrl = cueUrl.substring(0, cueUrl.lastIndexOf(".")) + itemData.title.substring(itemData.title.lastIndexOf("."));
                        if( itemData.muicTitle != null && itemData.muicTitle.length() > 0 && (cueUrl+"/").equals(serverPath(itemData)+ "/") && itemData.muicTitle.equals(currentMedia.getTitle())){
                            img_play_status.setVisibility(View.VISIBLE);
                            text_name.setTextColor(mContext.getColor(R.color.color9));
                            img_src.setAlpha(0.7f);
                            // The highlight animates only while the service reports playing;
                            // otherwise a static pause image is shown.
                            if(mService != null && mService.isPlaying()){
                                Glide.with(mContext).load(R.drawable.current_play1).asGif().into(img_play_status);
                            }else{
                                Glide.with(mContext).load(R.drawable.current_pause1).into(img_play_status);
                            }
                        }else{
                            // Every non-matching branch resets visibility, alpha and color because
                            // recycled holders keep the styling of the row they showed before.
                            img_play_status.setVisibility(View.GONE);
                            img_src.setAlpha(1f);
                            text_name.setTextColor(mContext.getColor(R.color.color1));
                        }
                    }catch (Exception e){
                        img_play_status.setVisibility(View.GONE);
                        img_src.setAlpha(1f);
                        text_name.setTextColor(mContext.getColor(R.color.color1));
                    }
                }else{
                    String url = "";
                    try {
                        url =currentMedia.getUri().toString();
                        // For a playing cue track, the URI's extension is replaced with the one
                        // from getExpandStr so it points at the audio file named there.
                        if(isCurrentCueFile && currentMedia.getExpandStr() != null){
                            url = url.substring(0, url.lastIndexOf("."));
                            url = url+ currentMedia.getExpandStr().substring(currentMedia.getExpandStr().lastIndexOf("."));
                        }
                    }catch (Exception e){
                        // If the extension swap fails, the raw URI is used instead.
                        if(currentMedia.getUri()!=null){
                            url = currentMedia.getUri().toString();
                        }
                    }
                    if(url != null && (url+"/").contains(serverPath(itemData)+ "/")){
                        img_play_status.setVisibility(View.VISIBLE);
                        text_name.setTextColor(mContext.getColor(R.color.color9));
                        img_src.setAlpha(0.7f);
                        if(mService != null && mService.isPlaying() ){
                            Glide.with(mContext).load(R.drawable.current_play1).asGif().into(img_play_status);
                        }else{
                            Glide.with(mContext).load(R.drawable.current_pause1).into(img_play_status);
                        }
                    }else{
                        img_play_status.setVisibility(View.GONE);
                        img_src.setAlpha(1f);
                        text_name.setTextColor(mContext.getColor(R.color.color1));
                    }
                }

            }else{
                img_play_status.setVisibility(View.GONE);
                img_src.setAlpha(1f);
                text_name.setTextColor(mContext.getColor(R.color.color1));
            }
        }
    }

    /**
     * Reads the saved server settings on every call and returns an empty string when none are
     * stored.
     */
    private String serverPath(ParseDav dav) {
        WebDavInfo info = MMKV.defaultMMKV().decodeParcelable(Macro.WEBDAV_INFO,WebDavInfo.class);
        if(info==null){
            return "";
        }
        String path = "" + info.serverName;
        if (!path.startsWith("http")) {
            path = "http://" + path + dav.href;
        } else {
            path = path + dav.href;
        }
        if(!info.isSave){
            try {
                path=path.replace("://","://"+ URLEncoder.encode(info.userName,"utf-8")+":"+ URLEncoder.encode(info.password,"utf-8")+"@");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Cue items get the extension from their title, the same rewrite setData applies to the
        // current URI.
        if(dav.beginTime+dav.endTime>0){
            path = path.substring(0, path.lastIndexOf(".")) + dav.title.substring(dav.title.lastIndexOf("."));
        }
        return path;
    }
}
