package com.lorvivik.eddictplayer.gui.WebDav;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.Libslc.MediaService.PlaybackService;
import com.lorvivik.dlna.DLNAOperation;
import com.lorvivik.eddictplayer.R;
import com.lorvivik.eddictplayer.bean.Macro;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class WebDavTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private PlaybackService service = new PlaybackService();
    private RecyclerView list;

    @After
    public void stopDlna() {
        DLNAOperation.getDLNAOperation().setPlaying(null, 0);
    }

    private static String response(String href, String props) {
        return "<D:response><D:href>" + href + "</D:href><D:propstat><D:prop>" + props
                + "<D:getlastmodified>Mon, 01 Dec 2025 10:00:00 GMT</D:getlastmodified></D:prop>"
                + "<D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>";
    }

    private static ParseDav dav(String href, boolean collection) {
        ParseDav dav = new ParseDav();
        dav.href = href;
        dav.title = href.substring(href.lastIndexOf('/') + 1);
        dav.collection = collection;
        return dav;
    }

    private static ParseDav cueTrack(String muicTitle, long beginTime, long endTime) {
        ParseDav dav = dav("/music/album.cue", false);
        dav.title = "album.flac";
        dav.muicTitle = muicTitle;
        dav.artist = "Artist";
        dav.beginTime = beginTime;
        dav.endTime = endTime;
        return dav;
    }

    private WebDavAdapter show(ParseDav... entries) {
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        WebDavAdapter adapter = new WebDavAdapter(activity);
        adapter.refreshSource(new ArrayList<>(Arrays.asList(entries)), service);
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(getMainLooper()).idle();
        return adapter;
    }

    private <T extends View> T view(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void assertMarked(int position, boolean marked) {
        assertEquals(marked ? View.VISIBLE : View.GONE, view(position, R.id.img_play_status).getVisibility());
        assertEquals(activity.getColor(marked ? R.color.color9 : R.color.color1),
                ((TextView) view(position, R.id.text_name)).getCurrentTextColor());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int drawable(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static void saveServer(boolean isSave) {
        WebDavInfo info = new WebDavInfo();
        info.serverName = "nas.local:5005";
        info.userName = "user";
        info.password = "p@ss";
        info.isSave = isSave;
        MMKV.defaultMMKV().encode(Macro.WEBDAV_INFO, info);
    }

    @Test
    public void parsesMultistatusWithoutTheFolderItselfAndDsStore() throws Exception {
        String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><D:multistatus xmlns:D=\"DAV:\">"
                + response("/music/", "<D:resourcetype><D:collection/></D:resourcetype>")
                + response("/music/Live/", "<D:resourcetype><D:collection/></D:resourcetype>")
                + response("/music/a%20song.flac", "<D:resourcetype/><D:getcontentlength>1024</D:getcontentlength>")
                + response("/music/.DS_Store", "<D:resourcetype/><D:getcontentlength>6148</D:getcontentlength>")
                + "</D:multistatus>";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        DavSaxParserHandle handle = new DavSaxParserHandle("/music/");

        factory.newSAXParser().parse(new InputSource(new StringReader(reply)), handle);

        List<ParseDav> entries = handle.getDavList();
        assertEquals(2, entries.size());
        assertEquals("/music/Live", entries.get(0).href);
        assertEquals("Live", entries.get(0).title);
        assertTrue(entries.get(0).collection);
        assertNull(entries.get(0).getcontentlength);
        assertEquals("/music/a%20song.flac", entries.get(1).href);
        assertEquals("a%20song.flac", entries.get(1).title);
        assertFalse(entries.get(1).collection);
        assertEquals("1024", entries.get(1).getcontentlength);
        assertEquals("HTTP/1.1 200 OK", entries.get(1).status);
    }

    @Test
    public void parserThatIsNotNamespaceAwareFillsTheEntries() throws Exception {
        String reply = "<multistatus xmlns=\"DAV:\"><response><href>/music/a.flac</href><propstat><prop>"
                + "<getcontentlength>1024</getcontentlength></prop></propstat></response></multistatus>";
        DavSaxParserHandle handle = new DavSaxParserHandle("/music/");

        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(reply)), handle);

        assertEquals("a.flac", handle.getDavList().get(0).title);
        assertEquals("1024", handle.getDavList().get(0).getcontentlength);
    }

    @Test
    public void rowsShowFoldersFilesAndCueTracksAndReportClicks() {
        WebDavAdapter adapter = show(dav("/music/Live%20Sets", true), dav("/music/a%20song.flac", false),
                cueTrack("Track 1", 0, 1000));
        List<Integer> clicked = new ArrayList<>();
        adapter.setDelegate((position, array) -> clicked.add(position));

        assertEquals("Live Sets", text(view(0, R.id.text_name)));
        assertEquals("/music/Live Sets", text(view(0, R.id.text_path)));
        assertEquals(R.drawable.folder1, drawable(view(0, R.id.img_src)));
        assertEquals(View.VISIBLE, view(0, R.id.img_arrows).getVisibility());

        assertEquals("a song.flac", text(view(1, R.id.text_name)));
        assertEquals(View.GONE, view(1, R.id.text_path).getVisibility());
        assertEquals(R.drawable.default_music, drawable(view(1, R.id.img_src)));
        assertEquals(View.GONE, view(1, R.id.img_arrows).getVisibility());

        assertEquals("Track 1", text(view(2, R.id.text_name)));
        assertEquals("Artist", text(view(2, R.id.text_path)));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Collections.singletonList(1), clicked);
    }

    @Test
    public void rowOfThePlayingMediaIsMarked() {
        saveServer(false);
        service.setCurrentMedia(new MediaWrapper(Uri.parse("http://user:p%40ss@nas.local:5005/music/a%20song.flac"),
                "a song", 0, 0, null), true);

        show(dav("/music/Live", true), dav("/music/a%20song.flac", false));

        assertMarked(0, false);
        assertMarked(1, true);
    }

    @Test
    public void withSavedPasswordTheUrlHoldsNoCredentials() {
        saveServer(true);
        service.setCurrentMedia(new MediaWrapper(Uri.parse("http://nas.local:5005/music/a%20song.flac"),
                "a song", 0, 0, null), false);

        show(dav("/music/b.flac", false), dav("/music/a%20song.flac", false));

        assertMarked(0, false);
        assertMarked(1, true);
    }

    @Test
    public void rowOfWhatDlnaPlaysIsMarkedBeforeThePlayerServiceIsHandedIn() {
        saveServer(false);
        service = null;
        DLNAOperation.getDLNAOperation().setPlaying(Arrays.asList(
                new MediaWrapper(Uri.parse("http://user:p%40ss@nas.local:5005/music/b.flac"), "b", 0, 0, null),
                new MediaWrapper(Uri.parse("http://user:p%40ss@nas.local:5005/music/a%20song.flac"), "a song", 0, 0, null)), 1);

        show(dav("/music/b.flac", false), dav("/music/a%20song.flac", false));

        assertMarked(0, false);
        assertMarked(1, true);
    }

    @Test
    public void cueTrackIsMarkedByItsTitle() {
        saveServer(false);
        service.setCurrentMedia(new MediaWrapper(Uri.parse("http://user:p%40ss@nas.local:5005/music/album.cue"),
                "Track 2", 1000, 2000, "album.flac"), true);

        show(cueTrack("Track 1", 0, 1000), cueTrack("Track 2", 1000, 3000));

        assertMarked(0, false);
        assertMarked(1, true);
    }

    @Test
    public void parseDavAndWebDavInfoSurviveAParcel() {
        ParseDav dav = cueTrack("Track 2", 1000, 3000);
        dav.getcontentlength = "1024";
        dav.creationdate = "2025-12-01T10:00:00Z";
        dav.getlastmodified = "Mon, 01 Dec 2025 10:00:00 GMT";
        dav.status = "HTTP/1.1 200 OK";
        Parcel parcel = Parcel.obtain();
        dav.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ParseDav back = ParseDav.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList(dav.href, dav.creationdate, dav.getlastmodified, dav.getcontentlength, dav.status,
                        dav.collection, dav.title, dav.muicTitle, dav.artist, dav.beginTime, dav.endTime),
                Arrays.asList(back.href, back.creationdate, back.getlastmodified, back.getcontentlength, back.status,
                        back.collection, back.title, back.muicTitle, back.artist, back.beginTime, back.endTime));

        WebDavInfo info = new WebDavInfo();
        info.serverName = "nas.local:5005";
        info.userName = "user";
        info.password = "p@ss";
        info.isSave = true;
        parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WebDavInfo infoBack = WebDavInfo.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList(info.serverName, info.userName, info.password, info.isSave),
                Arrays.asList(infoBack.serverName, infoBack.userName, infoBack.password, infoBack.isSave));
    }
}
