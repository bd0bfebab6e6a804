/*
 * Plays a movie described by JSON in the launching intent, from one URL or a chain of segment
 * URLs, through a MediaPlayer on a SurfaceView. View setup in onCreate parses the movie and starts
 * playback, and openMedia prepares a fresh player only once a surface holder exists. Segmented
 * playback keeps an absolute timeline summed from segment lengths, while the seek bar holds 0–100
 * percent of the total. Delayed handler messages drive the loading tip, a one-second progress
 * tick, control hiding, the exit prompt and a buffering watchdog. Position is saved to
 * HistoryDatabase on pause, stop, network loss, errors and completion, and restored in
 * onMediaPrepared.
 */
package tv.galnotec.movie.act;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.galnotec.movie.R;
import tv.galnotec.movie.model.HistoryItem;
import tv.galnotec.movie.model.MovieInfo;
import tv.galnotec.movie.tools.HistoryDatabase;
import tv.galnotec.movie.view.TipRelativeLayout;

/**
 * The handler used for every delayed message here is inherited from BaseActivity, and onMessage
 * overrides its message hook.
 */
public class MoviePlayerActivity extends BaseActivity {
    /**
     * Read for its width and height each time setSurfaceMode sizes the video.
     */
    private Display display;
    private AudioManager audioManager;

    SurfaceView surfaceView;
    private FrameLayout surfaceParent;
    private RelativeLayout seekbarHolder;
    private RelativeLayout titleHolder;

    private TextView titleView;
    private TextView sourceView;
    private TextView systemTimeView;
    TextView positionView;
    private TextView durationView;
    /**
     * Frame size of the video in pixels. setupSurface zeroes both, and setSurfaceMode treats a
     * videoHeight of 0 as not yet known and retries a second later.
     */
    int videoWidth;
    int videoHeight;
    int surfaceWidth;
    int surfaceHeight;
    int bufferPercent;

    boolean controlsVisible;
    boolean seekEnabled;
    boolean resumeRequested;
    boolean isPrepared;

    private Toast toast;
    private TipRelativeLayout tipLayout;

    MovieInfo movieInfo;
    PlayerDialog playerDialog;
    private long startTime;

    SeekBar seekBar;
    
    protected Map<String, String> httpHeaders;

    private Uri videoUri;
    
    /**
     * Holds one PlaybackSource per URL when the movie has more than one, and is null otherwise. A
     * null or empty list selects the single-source branches in recordPosition, onMediaPrepared,
     * onMediaInfo and onMediaCompletion.
     */
    List<PlaybackSource> segments;
    /**
     * Index into segments of the segment loaded in mediaPlayer. onMediaCompletion advances it and
     * selectSegmentForPosition can move it, but startPlayback leaves it unchanged when it rebuilds
     * the list.
     */
    private int currentSegment = 0;
    
    /**
     * Message codes dispatched in onMessage. The loading refresh uses what = -1 instead of a named
     * code, and stateResume also serves as a tip id in onKeyDown.
     */
    private final int stateLoading = 1;
    private final int stateBuffering = 2;
    private final int stateExitPrompt = 3;
    private final int stateSurfaceError = 4;
    private final int stateBufferTimeout = 5;
    private final int stateHideControls = 6;
    final int stateProgressTick = 7;
    final int stateReloadSegments = 8;
    final int stateResume = 101;
    final int stateSeekSegment = 102;

    /**
     * Player state as set in this class: 0 after setup or release, 1 once prepareAsync is issued,
     * 3 after start, 4 after pause, and -1 when opening throws. isPlayerReady rejects -1, 0 and 1.
     */
    int playerState = 0;
    /**
     * Last requested state (3 for start, 4 for pause), recorded even when the player is not ready.
     * releasePlayer clears it only when asked to.
     */
    int targetState = 0;
    /**
     * Cached by getDuration from the first positive value the player reports.
     */
    int duration;
    /**
     * openMedia stops after its source-label step while this is null.
     */
    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;

    /**
     * While this is false, showLoading shows nothing.
     */
    protected boolean networkConnected = true;
    /**
     * Counts the buffering starts in the current watchdog window and is compared against
     * bufferingThreshold.
     */
    private int bufferingCount = 0;
    private final int bufferingThreshold = 5;
    /**
     * Seek target that seekTo stores when the player is not ready yet. A seek on a ready player
     * sets it back to 0.
     */
    protected int pendingSeek;
    /**
     * Stays true until a prepare or a seek completes. While it is set, the centre and enter keys
     * do not toggle play and pause and go to the base key handler instead.
     */
    boolean startPending = true;
    /**
     * When true, the next prepare restores the saved or seek-bar position and then clears this
     * flag. onNetworkChanged sets it again.
     */
    boolean seekOnStart = true;
    /**
     * Time of day for the title bar, refreshed on every progress tick.
     */
    @SuppressLint("SimpleDateFormat")
	private SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm:ss");
	private boolean historyRecorded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        display = manager.getDefaultDisplay();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Inside initViews, loadMovieInfo reaches openMedia, which returns early because
        // surfaceHolder is still null. setupSurface then registers the surface callback.
        initViews();
        setupSurface();

        // Unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The movie must be loaded here, before initViews calls initPlayerDialog and showLoading,
     * because both read movieInfo.
     */
    public void loadMovieInfo() {
        String stringExtra = getIntent().getStringExtra("json");
        Gson gson = new Gson();
        movieInfo = gson.fromJson(stringExtra, MovieInfo.class);
        titleView.setText(movieInfo.getMovieName());

        startPlayback();
    }

    /**
     * Rebuilds the source list from movieInfo and opens it, and also runs for stateReloadSegments.
     * startTime is reset, so showLoading's source toast waits another 10 s.
     */
    public void startPlayback() {

        httpHeaders = buildHttpHeaders();
        startTime = System.currentTimeMillis();
        if(null != segments){
            segments.clear();
            segments = null;
        }

        // Several URLs mean segmented playback. Each duration string is in seconds, so "312.5"
        // becomes 312500 ms in duration. segmentDurations needs one entry per URL. With a single
        // URL only index 0 is used, and an empty list throws.
        if (movieInfo.getPlayUrls().size() > 1) {
            segments = new ArrayList<PlaybackSource>();
            for (int i = 0; i < movieInfo.getPlayUrls().size(); i++) {
                PlaybackSource source = new PlaybackSource(this);
                source.url = movieInfo.getPlayUrls().get(i);
                source.duration = (int)(Double.parseDouble(movieInfo.getSegmentDurations().get(i)) * 1000);
                segments.add(source);
            }

            // With a null videoUri, openMedia opens the URL at currentSegment instead.
            videoUri = null;
            playSegments(segments, httpHeaders);
        } else {
            // segments was nulled above, so the single-source branches elsewhere apply.
            videoUri = Uri.parse(movieInfo.getPlayUrls().get(0));
            playUri(videoUri, httpHeaders);
        }
    }

    /**
     * Returns a new map that holds only User-Agent. A null or empty agent in movieInfo falls back
     * to a fixed mobile-browser string.
     */
    public Map<String, String> buildHttpHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String userAgent = movieInfo.getUserAgent();
        if (null != userAgent && !"".equals(userAgent)) {
            headers.put("User-Agent", userAgent);
        } else {
            headers.put("User-Agent",
                    "Mozilla/5.0 (iPad; U; CPU OS 3_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.10");
        }
        return headers;
    }

    protected void initViews() {
        setContentView(R.layout.movieplayer);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        this.surfaceParent = (FrameLayout) surfaceView.getParent();
        this.seekbarHolder = (RelativeLayout) findViewById(R.id.player_seekbar_holder);
        this.titleHolder = (RelativeLayout) findViewById(R.id.player_title_holder);
        this.titleView = (TextView) findViewById(R.id.player_title);
        this.sourceView = (TextView) findViewById(R.id.player_source);
        this.systemTimeView = (TextView) findViewById(R.id.player_system_time);
        this.positionView = (TextView) findViewById(R.id.player_position);
        this.durationView = (TextView) findViewById(R.id.player_duration);
        this.seekBar = (SeekBar) findViewById(R.id.player_seekbar);

        // Controls start visible and hide after 5 s unless a key shows them again.
        showControls();
        loadMovieInfo();

        initPlayerDialog();
        showLoading();
        
        // Keys and drags on the seek bar go to listener objects that hold this activity.
        seekBar.setOnKeyListener(new PlayerKeyListener(this));
        seekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));
    }

    /**
     * Every call cancels any pending hide and schedules a new one, so the controls stay up until 5
     * s after the last call.
     */
    private void showControls() {
        this.seekbarHolder.setVisibility(View.VISIBLE);
        this.titleHolder.setVisibility(View.VISIBLE);

        this.handler.removeMessages(stateHideControls);
        this.handler.sendEmptyMessageDelayed(stateHideControls, 5000);
    }

    /**
     * Runs when the stateHideControls message fires.
     */
    void hideControls() {
        this.seekbarHolder.setVisibility(View.GONE);
        this.titleHolder.setVisibility(View.GONE);
    }

    /**
     * Picks the segment whose cumulative end passes absolutePosition. Each segment's duration
     * field holds its length in ms. With lengths 300000, 300000 and 300000, position 450000 gives
     * index 1. Returns true only when currentSegment actually changes. A position at or past the
     * total leaves currentSegment alone and returns false. The loop runs over segmentUrls, so
     * segments must have the same count.
     */
    final boolean selectSegmentForPosition(final int absolutePosition) {
        boolean changed = false;
        int offset = 0;

        for(int i = 0; i < movieInfo.getPlayUrls().size(); ++i) {
            PlaybackSource segment = segments.get(i);
            offset += segment.duration;

            if((offset - absolutePosition) > 0) {
                if(currentSegment != i) {
                    currentSegment = i;

                    changed = true;
                }

                break;
            }
        }

        return changed;
    }
    
	/**
	 * Sums the lengths of the segments before currentSegment, so the position inside the current
	 * segment plus this value gives the absolute position. With three 300000 ms segments and
	 * currentSegment 2 it returns 600000, and with index 0 it returns 0.
	 */
	private int getSegmentOffset() {
		int offset = 0;

		for (int i = 0; i < currentSegment; ++i) {
			PlaybackSource segment = segments.get(i);
			offset += segment.duration;
		}
		return offset;
	}
    
    /**
     * Converts an absolute position to an offset inside the segment that selectSegmentForPosition
     * would pick. With three 300000 ms segments, 450000 stops at index 1 with offset 600000 and
     * returns 450000 - 300000 = 150000. A position in the first segment is returned unchanged, and
     * one at or past the total returns 0.
     */
    final int toSegmentPosition(final int absolutePosition) {
        int segmentPosition = 0;
        int offset = 0;

        for(int i = 0; i < movieInfo.getPlayUrls().size(); ++i) {
            PlaybackSource segment = segments.get(i);
            offset += segment.duration;

            if((offset - absolutePosition) > 0) {
                segmentPosition = absolutePosition;

                if(i != 0) {
                    segmentPosition -= offset - segment.duration;
                }

                break;
            }
        }

        return segmentPosition;
    }
    
    /**
     * Runs once a second. It reposts stateProgressTick first, so the tick continues even when the
     * player is paused or a read throws.
     */
    private void updateProgressUi() {
        handler.sendEmptyMessageDelayed(stateProgressTick, 1000);
        
        this.systemTimeView.setText(clockFormat.format(new Date()));
        
        // Only a playing player updates the labels and the seek bar; the clock refreshes in every
        // case.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                int position;
                int duration;
                
				// For segments, the segment offset plus the player's position gives the absolute
				// time, and the total comes from movieInfo in seconds.
				if (movieInfo != null && movieInfo.getPlayUrls().size() > 1) {
					int offset = getSegmentOffset();

					position = offset + mediaPlayer.getCurrentPosition();
					duration = movieInfo.getDurationSeconds() * 1000;
				} else {
					position = mediaPlayer.getCurrentPosition();
					duration = mediaPlayer.getDuration();
				}
                // Any total under 10 minutes is replaced by the movie's metadata length when that
                // length is non-zero. A player report of 300000 ms with 5400 s of metadata becomes
                // 5400000.
                if (duration < 10 * 60 * 1000 && movieInfo.getDurationSeconds() != 0) {
                    duration = movieInfo.getDurationSeconds() * 1000;
                }

                this.positionView.setText(""
                        + formatTime(position));
                this.durationView.setText(""
                        + formatTime(duration));
                
                // Computes the percent of the total: 2700000 of 5400000 gives 50. The bar only
                // moves forward, so a lower computed value leaves the current progress in place.
                int progress = (int)(((float)(position)/duration)*100);
                if (progress > seekBar.getProgress()) {
                    seekBar.setProgress(progress);
                }
            } catch (Exception e) {
                // A player read that throws skips this tick's update. The next tick has already
                // been posted.
                e.printStackTrace();
            }
            
        }
    }

    /**
     * The dialog is built with the movie name and bound to movieInfo, so movieInfo must be loaded
     * first.
     */
    private void initPlayerDialog() {
        playerDialog = new SourceSwitchDialog(this, this, movieInfo.getMovieName());
        playerDialog.bindPlayInfo(movieInfo);
    }

	/**
	 * Writes a new history row with a last play time of 0 and an empty plugin id. onMediaPrepared
	 * calls it when no saved position above 0 exists.
	 */
	public void saveHistory() {
		HistoryDatabase historyDatabase = HistoryDatabase
				.getInstance(MoviePlayerActivity.this);

		HistoryItem historyItem = new HistoryItem();
		historyItem.setMid(movieInfo.getMovieId());
		historyItem.setThumb(movieInfo.getMovieImage());
		historyItem.setTitle(movieInfo.getMovieName());
		historyItem.setPluginId("");

		String pluginUrl = movieInfo.getCurrentResource().getResourceUrl();
		historyItem.setPluginUrl(pluginUrl);

		// 需要用具体播放资源
		historyItem.setLastPlayUrl(movieInfo.getCurrentResource().getResourceUrl());
		historyItem.setLastPlayTime(0);

		// 播放到的集数
		historyItem.setVid(movieInfo.getEpisode());
		// 当前播放源和对应的播放地址;
		historyItem.setSiteName(movieInfo.getSourceName());
		historyItem.setDefinition(movieInfo.getDefinition());

		historyDatabase.saveHistory(historyItem);
	}
	
	/**
	 * The report runs on its own PlayReportThread, and start returns without waiting for it.
	 */
	private void reportPlay(int movieId, String movieName, String position) {
		PlayReportThread pt = new PlayReportThread(this, movieId, movieName, position);
		
		pt.start();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Saves before the analytics pause call.
		savePlaybackProgress();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		
		// Stopping ends the activity: progress is saved again and finish is called, so a stopped
		// player is not resumed in this instance.
		stopAndFinish();	
	}
	
	/**
	 * Also called when the last segment or a single source completes.
	 */
	public void stopAndFinish() {
		this.savePlaybackProgress();
		
		finish();
	}

	private void showPlayList(boolean seekOnStart) {
		showPlayListDialog(seekOnStart, false);
	}

	/**
	 * Opens the playlist loader with the current movie and player. Both flags are passed through
	 * to the ResourceLoadCallback.
	 */
	void showPlayListDialog(final boolean seekOnStart, final boolean sourceChanged) {
		new LoadPlayList(this, new ResourceLoadCallback(this, seekOnStart, sourceChanged), true, movieInfo,
				mediaPlayer).show();
	}

	/**
	 * Performs the ordinary save used on pause, stop, network loss and errors.
	 */
	private void savePlaybackProgress() {
		recordPosition(0);
	}

	/**
	 * defaultPosition is 0 for an ordinary save and -1 on completion. A single source stores -1 on completion or
	 * when under 10 s remain, so the next start is not resumed at the end. A position of 0 writes
	 * nothing.
	 */
	private void recordPosition(int defaultPosition) {
		if (movieInfo == null)
			return;

		HistoryDatabase historyDatabase = HistoryDatabase
				.getInstance(MoviePlayerActivity.this);

		int position = -1;
		if (segments != null && segments.size() > 0) {
			if (movieInfo.getDurationSeconds() != 0) {
				// Segmented saves come from the seek bar: progress 50 with 5400 s gives 50 * 5400
				// * 1000 / 100 = 2700000 ms. The product fits an int only while progress times
				// seconds stays under about 2147483.
				position = seekBar.getProgress() * movieInfo.getDurationSeconds() * 1000 / 100;
			} else {
				// Without a metadata length, this is the position inside the current segment only,
				// not the absolute time.
				position = mediaPlayer.getCurrentPosition();
			}
		} else {
			if (mediaPlayer != null && defaultPosition != -1) {
				int tmpPosition = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				// Example: a duration of 5400000 and a position of 5395000 leave 5000 ms, which is
				// under 10000, so -1 is stored instead.
				if (duration - tmpPosition < 10000) {
					position = -1;
				} else {
					position = tmpPosition;
				}
			} else {
				// Reached with defaultPosition -1 on completion. It is also reached with 0 when
				// there is no player, and that case writes nothing.
				position = defaultPosition;
			}
		}

		if (position != 0) {
			historyDatabase.updateHistoryBasic(movieInfo.getMovieId(),
					movieInfo.getCurrentResource().getResourceUrl(), movieInfo.getCurrentResource()
							.getResourceUrl(), position, movieInfo.getEpisode(),
					movieInfo.getSourceName());
			
			// reportPlay runs at most once per activity instance, on the first non-zero save.
			if (!historyRecorded) {
			    reportPlay(movieInfo.getMovieId(), movieInfo.getMovieName(), formatTime(position));
			    
			    historyRecorded = !historyRecorded;
			}
			
		}
	}

	/**
	 * A definition equal to the current one, ignoring case, does nothing. Otherwise the new
	 * definition is stored on movieInfo and in history before the playlist reloads with
	 * seekOnStart set.
	 */
	void changeSource(final String source) {
	    if (!movieInfo.getDefinition().equalsIgnoreCase(source)) {
	        movieInfo.setDefinition(source);
	        
	        HistoryDatabase database = HistoryDatabase.getInstance(this);
	        database.updateHistoryByIds(movieInfo.getMovieId(), movieInfo.getEpisode(), movieInfo.getSourceName(), movieInfo.getCurrentResource().getResourceUrl(), source);
	        showPlayList(true);
	    }
	}

	/**
	 * Formats milliseconds as H:MM:SS when there is at least a full hour and as M:SS otherwise,
	 * with a leading minus for negative values. For example, 3725000 gives 1:02:05, 65000 gives
	 * 1:05 and -65000 gives -1:05. Minutes are not zero-padded in the short form.
	 */
	protected String formatTime(long timeMs) {
		int seconds;
		int minutes;
		int hours;
		boolean negative;
		StringBuilder timeText;

        if(timeMs < 0) {
            negative = true;
        } else {
            negative = false;
        }

        timeMs = Math.abs(timeMs);
		timeText = new StringBuilder();
		seconds = (int)((timeMs / 1000) % 60);
		minutes = (int)(((timeMs / 1000) / 60) % 60);
		hours = (int)(((timeMs / 1000) / 60) / 60);

		DecimalFormat decimalFormat = new DecimalFormat("00");

		if (hours > 0) {
			timeText.append(negative ? "-" : "").append(hours)
					.append(":").append(decimalFormat.format(minutes)).append(":")
					.append(decimalFormat.format(seconds));
		} else {
			timeText.append(negative ? "-" : "").append(minutes).append(":")
					.append(decimalFormat.format(seconds));
		}
		
		return timeText.toString();
	}

    /**
     * Registers the surface callback and listeners and gives the surface focus so it receives key
     * events. The video size and both states restart at 0.
     */
    private void setupSurface() {
        videoWidth = 0;
        videoHeight = 0;

        surfaceView.getHolder().addCallback(surfaceCallback);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.setFocusable(true);
        surfaceView.setFocusableInTouchMode(true);
        surfaceView.requestFocus();
        surfaceView.setOnKeyListener(new SurfaceKeyListener(this));
        surfaceView.setOnTouchListener(new SurfaceTouchListener(this));
        surfaceView.setOnGenericMotionListener(new SurfaceGenericMotionListener(this));

        playerState = 0;
        targetState = 0;
    }

    /**
     * Uses the segments field set by startPlayback and opens the entry at currentSegment. The
     * headers are stored for openMedia.
     */
    public void playSegments(final List<PlaybackSource> segments, final Map<String, String> headers) {
        this.httpHeaders = headers;

        openMedia();

        surfaceView.requestLayout();
        surfaceView.invalidate();

        showLoading();
    }

    /**
     * Stores the URI and headers for openMedia, which returns early if the surface does not exist
     * yet.
     */
    public void playUri(final Uri uri, final Map<String, String> headers) {
        videoUri = uri;
        httpHeaders = headers;

        openMedia();

        surfaceView.requestLayout();
        surfaceView.invalidate();

        showLoading();
    }

    /**
     * Drops a pending stateBuffering timeout and zeroes the count. A running stateBufferTimeout
     * window is left alone.
     */
    private void resetBufferState() {
        removeMessage(stateBuffering);
        bufferingCount = 0;
    }

    /**
     * Opens a new 10 s watchdog window only when none is pending, and zeroes the count at its
     * start. When the window ends, onMessage opens another one if the count reached the threshold
     * or the loading tip is still up.
     */
    private void startBufferTimer() {
        if(!hasMessage(stateBufferTimeout)) {
            bufferingCount = 0;
            sendDelayedMessage(stateBufferTimeout, 10 * 1000);

            Log.v("handleBufferTimeout", "sendBufferMessage:" + bufferingCount + "," + stateBufferTimeout);
        }
    }

	/**
	 * Returns true when the resource URL contains, anywhere in it, four dot-separated groups of
	 * one to three digits. Group values are not range-checked, so groups of 999 also match.
	 */
	public boolean isIpAddressUrl() {
        String url = movieInfo.getCurrentResource().getResourceUrl();
        
		String pattern = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(url);
		return m.find();
	}

	/**
	 * Returns true when the resource URL contains one of a fixed set of host substrings, or when
	 * the source name equals the string resource wobo_player_source_kumi. The substrings also
	 * match anywhere in the path or query.
	 */
	public boolean isKnownSource() {
	    String url =  movieInfo.getCurrentResource().getResourceUrl();
	    
	    return url.contains("115.com")
	            || url.contains("bdog.com")
	            || url.contains("xiaovapp.tv")
	            || url.contains("moretv")
	            || url.contains("wanhuatong")
	            || url.contains("pan.baidu")
	            || movieInfo.getSourceName().equals(getString(R.string.wobo_player_source_kumi));
	}

	/**
	 * Returns null when currentSegment is outside the list.
	 */
	private Uri getSegmentUri() {
		PlaybackSource segment = getSegment(currentSegment);

		return (null == segment) ? null : Uri.parse(segment.url);
	}
	
	/**
	 * A bounds-checked lookup that requires segments to be non-null.
	 */
	private PlaybackSource getSegment(int position) {
		if (position >= 0 && position < segments.size())
			return segments.get(position);
		else
			return null;
	}
	
    /**
     * Opens the current playback source. It clears the buffering state, sets the source label, and
     * stops unless there is something to play and a surface to draw on. It then releases the old
     * player, builds a new one with this activity's listeners, sets the data source with the
     * headers and starts asynchronous preparation.
     */
    final void openMedia() {
        resetBufferState();
        
        // Only URLs that are neither IP-based nor from the listed sources get their address shown
        // in the source label.
        if (!isIpAddressUrl() && !isKnownSource()) {
            String url =  movieInfo.getCurrentResource().getResourceUrl();
            
            try {
                // Shows the text from the first http onward, percent-decoded as UTF-8, so %2F
                // reads as /. For a URL without http, indexOf returns -1 and substring throws, so
                // the label stays unchanged.
                String encodeUrl =  url.substring(url.indexOf("http"),url.length());
                encodeUrl = URLDecoder.decode(encodeUrl, "utf-8");
                sourceView.setText(encodeUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns when there is nothing to open or no surface to draw on yet.
        if((videoUri == null && segments == null) || surfaceHolder == null) {
            return;
        }

        // Asks any music app listening for this service command to pause before the video plays.
        Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		
		sendBroadcast(intent);
		
        // targetState survives the release. mediaPlayer is null afterwards, so the check below
        // always builds a new player.
        releasePlayer(false);

        try {
            if(mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            
            // Listeners are set on every open because each open uses a new player.
            mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
            mediaPlayer.setOnInfoListener(new PlayerInfoListener(this));

            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

            bufferPercent = 0;

            // Segments open the entry at currentSegment, and a single source opens videoUri. Both
            // send the HTTP headers.
            if (this.videoUri == null) {
                mediaPlayer.setDataSource(this, this.getSegmentUri(), httpHeaders);
            } else {
                mediaPlayer.setDataSource(this, this.videoUri, httpHeaders);
            }

            mediaPlayer.setDisplay(surfaceHolder);
            // The same stream the volume keys adjust.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();

            // Marks the player as preparing; isPlayerReady stays false until this state changes.
            playerState = 1;

        } catch (Exception ex) {
            Log.w("MoviePlayerActivity", "Unable to open content: " + videoUri, ex);

            // Marks the open as failed in both states and reports it through the same error
            // listener the player uses.
            playerState = -1;
            targetState = -1;

            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeChangedListener(this);

    MediaPlayer.OnPreparedListener preparedListener = new PlayerPreparedListener(this);

    private MediaPlayer.OnCompletionListener completionListener = new PlayerCompletionListener(this);
    private MediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(this);
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new PlayerBufferingListener(this);
    
    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    /**
     * Applies the saved mode without rewriting it. It is also the retry path while the video
     * height is unknown.
     */
    protected void restoreSurfaceMode() {
        int mode = loadSurfaceStatus();
        setSurfaceMode(mode);
    }

    /**
     * Applies a mode and persists it, so restoreSurfaceMode uses it next time.
     */
    final void applySurfaceStatus(int mode) {
        setSurfaceMode(mode);
        saveSurfaceStatus(mode);
    }

    /**
     * Stored in the system preferences file under surfaceStatus. When nothing was saved, the
     * default is 0, which fits the video inside the screen.
     */
    private void saveSurfaceStatus(int mode) {
        SharedPreferences preferences = getSharedPreferences("system", Context.MODE_WORLD_WRITEABLE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("surfaceStatus", mode);
        editor.commit();
    }

    private int loadSurfaceStatus() {
        SharedPreferences preferences = getSharedPreferences("system", Context.MODE_WORLD_READABLE);
        return preferences.getInt("surfaceStatus", 0);
    }

    /**
     * reset and release free the player, and playerState drops to 0. targetState also drops to 0
     * when clearTargetState is true. A null player does nothing.
     */
    void releasePlayer(boolean clearTargetState) {
        if(mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = 0;
            if(clearTargetState) {
                targetState = 0;
            }
        }
    }

    /**
     * Pressing back twice within 2 s exits. The first press shows the tip and sets exitPending,
     * which stateExitPrompt clears after 2 s; a second press inside that window cancels the toast
     * and finishes. The toast exists by then because showToast created it on the first press.
     */
    public void confirmExit() {
        if (exitPending) {
        	toast.cancel();
        	
        	finish();
        } else {
        	showToast(getResources().getString(R.string.wobo_player_exit_tip));
        	
        	exitPending = true;
        	
        	sendDelayedMessage(stateExitPrompt, 2000);
        }
    }

    /**
     * Set by the first back press and cleared by stateExitPrompt.
     */
    private boolean exitPending = false;

    /**
     * confirmExit consumes back. Up and down change the volume by one step but still return false,
     * which leaves the event unconsumed.
     */
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
    	int volume = 0;
    	boolean handled = false;
    	
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:
                    confirmExit();
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    volume = keyCode == KeyEvent.KEYCODE_DPAD_UP ? 1 : -1;
                    adjustVolume(volume);
                    break;
            }
    	}
    	
        return handled;
    }

    /**
     * Leaves touches unhandled.
     */
    protected boolean handleTouchEvent(MotionEvent event) { return false; }

    /**
     * Starts at once only when the player is ready; otherwise only the target is recorded.
     */
    public void startPlayer() {
        if (isPlayerReady()) {
            mediaPlayer.start();
            playerState = 3;
        }

        targetState = 3;
    }

    /**
     * Pauses only a ready, playing player, and records the target either way.
     */
    public void pausePlayer() {
        if (isPlayerReady() && mediaPlayer.isPlaying()) {
        	mediaPlayer.pause();
            playerState = 4;
        }

        targetState = 4;
    }

    /**
     * Once the cache is positive, it is returned without asking the player. Before the player is
     * ready, the cache is returned, which is 0 at first.
     */
    public int getDuration() {
        if (isPlayerReady()) {
            if(this.duration > 0) {
                return this.duration;
            }

            this.duration = mediaPlayer.getDuration();
        }
        return this.duration;
    }

    /**
     * When the player is not ready, an existing player is still asked, and any exception it throws
     * yields 0.
     */
    public int getCurrentPosition() {
        int pos = 0;

        if(isPlayerReady()) {
            pos = mediaPlayer.getCurrentPosition();
        } else {
            try {
                if(mediaPlayer != null) {
                    pos = mediaPlayer.getCurrentPosition();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return pos;
    }

    /**
     * A ready player seeks at once and starts if stopped; otherwise the target is kept in
     * pendingSeek. The loading tip shows in both cases.
     */
    public void seekTo(int position) {
        resetBufferState();
        showLoading();

        if(isPlayerReady()) {
            mediaPlayer.seekTo(position);
            this.pendingSeek = 0;

            if(!isPlaying()) {
                startPlayer();
            }
        } else {
            this.pendingSeek = position;
        }
    }

    public boolean isPlaying() {
        return isPlayerReady() && mediaPlayer.isPlaying();
    }

    /**
     * Ready means a player exists and its state is past preparation and not failed.
     */
    private boolean isPlayerReady() {
        return mediaPlayer != null && playerState != -1 && playerState != 0 && playerState != 1;
    }

    /**
     * Sizes the surface for a display mode. Mode 0 fits the video inside the screen, 1 fills the
     * width and 2 fills the height. Modes 4 and 5 use fixed 16:9 and 4:3 boxes, 6 uses the native
     * size, and other values stretch to the screen.
     */
    public void setSurfaceMode(int mode) {
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();
		int screenWidth = displayWidth;
		int screenHeight = displayHeight;
        
		Log.v("setSurfaceMode", "" + mode + "," + displayWidth + "," + displayHeight);
        
        // When the video size is unknown, the stateSurfaceError message calls restoreSurfaceMode
        // in 1 s, which retries with the saved mode rather than this one.
        if (videoHeight == 0) {
            sendDelayedMessage(stateSurfaceError, 1000);
        } else {
        	int width = 0;
        	int height = 0;
        	double sourceRatio = 0.0D;

            boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            // width and height are taken along the screen's current orientation
            if(displayWidth > displayHeight && isPortrait
            || displayWidth < displayHeight && !isPortrait) {
            	int temp;

                temp = displayWidth;
                displayWidth = displayHeight;
                displayHeight = temp;
            }

            // Returns here because a zero dimension would divide by zero below.
            if(displayWidth * displayHeight == 0) {
                return;
            }
            
            // Example: a 640x480 video has a ratio of 1.333. On a 1920x1080 landscape screen
            // (ratio 1.778), mode 0 takes the height branch and gives 1440x1080.
            sourceRatio = (double)videoWidth / videoHeight;
            
            double displayRatio = (double)displayWidth / displayHeight;
            
            switch(mode) {
                // Fills the width: 1920 wide with a ratio of 1.333 gives 1440 high, which can
                // exceed the screen.
                case 1:
                    width = displayWidth;
                    height = (int)(width / sourceRatio);
                    break;
                    
                case 2:
                    height = displayHeight;
                    width = (int)(height * sourceRatio);
                    break;
                    
                // Fits a 16:9 box inside the screen. On 1920x1200 (ratio 1.6) the width limits the
                // size, giving 1920x1080.
                case 4:
                    if(displayRatio < 1.7777777777777777D) {
                        width = displayWidth;
                        height = (int)(width / 1.7777777777777777D);
                    } else {
                        height = displayHeight;
                        width = (int)(1.7777777777777777D * height);
                    }
                    break;
                    
                // Fits a 4:3 box, chosen the same way.
                case 5:
                    if(displayRatio < 1.3333333333333333D) {
                        width = displayWidth;
                        height = (int)(width / 1.3333333333333333D);
                    } else {
                        height = displayHeight;
                        width = (int)(1.3333333333333333D * height);
                    }
                    break;
                    
                // Uses the native pixel size, unscaled.
                case 6:
                    height = videoHeight;
                    width = videoWidth;
                    break;
                // Fits inside the screen: the side that is relatively shorter on the screen limits
                // the size.
                case 0:
                	if(displayRatio < sourceRatio) {
                        width = displayWidth;
                        height = (int)(width / sourceRatio);
                    } else {
                        height = displayHeight;
                        width = (int)(height * sourceRatio);
                    }
                	break;
                // Any other mode stretches to the full display.
                default:
                    width = displayWidth;
                    height = displayHeight;
                    break;
            }
            
            // A zero result, such as a native width of 0, falls back to the display size taken
            // before the orientation swap.
            if (width == 0 || height == 0) {
            	width = screenWidth;
            	height = screenHeight;
            }

            setSurfaceSize(width, height);
        }
    }

    /**
     * Expects the surface's layout params to be FrameLayout params, since its parent is a
     * FrameLayout, and centers the surface.
     */
    public void setSurfaceSize(int width, int height) {
        Log.d("MoviePlayerActivity", "setSurfaceSize: " + width + "," + height);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);
    }

    /**
     * Shows the loading tip with a download rate and reposts itself every second through message
     * -1 until hideLoading stops it. Nothing is shown while the network is down.
     */
    protected void showLoading() {
        if(networkConnected) {
            // Once 10 s have passed since startTime and the movie has more than one source, a
            // toast repeats on every refresh.
            if(movieInfo.getSourceNames().size() > 1 && (System.currentTimeMillis() - startTime) > 10 * 1000){
                showToast(getString(R.string.dialog_error_video_source_disabled_null));
            }

            TipRelativeLayout tip = getTipLayout();
            
            // The first refresh records a baseline of received bytes and shows an empty message.
            if (lastTrafficBytes == 0) {
            	tip.setMessage("");
            	lastTrafficBytes = TrafficStats.getTotalRxBytes();
            } else {
            	// Computes the bytes received since the baseline and shows them per second, since
            	// refreshes are about a second apart: 512000 bytes gives 500 KB/S. Under 1 KB the
            	// baseline is kept, so bytes accumulate until they reach 1 KB.
            	long total = TrafficStats.getTotalRxBytes() - lastTrafficBytes;
            	long kbytes = total / 1024;
            	
            	if (kbytes > 0) {
            		tip.setMessage(kbytes + " KB/S");
            		
            		lastTrafficBytes = TrafficStats.getTotalRxBytes();
            	}
            }
            
            tip.showTipAnimated(-1, R.drawable.player_loading, true);	
            
            // Keeps only one refresh message pending at a time.
            if (!hasMessage(-1)){
                sendDelayedMessage(-1, 1000);
            }
        }
    }

    /**
     * Hides the loading tip, resets the byte baseline and cancels the refresh loop.
     */
    final void hideLoading() {
        getTipLayout().hideTip(-1);
        
        lastTrafficBytes = 0;
        removeMessage(-1);
    }
    
    /**
     * Created lazily and added centered over the surface. The ids passed to it here are -1 for
     * loading, 1 for no network and stateResume for paused, and onNetworkChanged and the watchdog
     * compare tipId against these.
     */
    public TipRelativeLayout getTipLayout() {
        if(tipLayout != null) {
            return tipLayout;
        }

        tipLayout = new TipRelativeLayout(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;
        surfaceParent.addView(tipLayout, params);

        return tipLayout;
    }

    /**
     * When offline, progress is saved, playback is paused and tip 1 is shown. When online,
     * playback restarts only if tip 1 is the tip showing. In both cases seekOnStart is set, so the
     * next prepare restores the position.
     */
    protected void onNetworkChanged(boolean connected) {
        networkConnected = connected;
        seekOnStart = true;

        TipRelativeLayout tip = getTipLayout();
        
        if (connected) {
        	if (tip.tipId == 1) {
                startPlayer();
                tip.hideTip(1);
        	}
        } else {
        	savePlaybackProgress();
        	
        	pausePlayer();
            tip.showTip(1, R.drawable.ic_player_wifi);
        }
    }
    
    private long lastTrafficBytes = 0;

    /**
     * Returns true only for an active network that reports itself connected in both checks. Any
     * exception yields false.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if(null == cm) {
                return false;
            }
            
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            
            if (null == activeNetInfo) {
                return false;
            } else if (!activeNetInfo.isConnected()) {
                return false;
            } else if (activeNetInfo.getState() != NetworkInfo.State.CONNECTED) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Direction 1 raises and -1 lowers the music stream.
     */
    protected void adjustVolume(int direction) {
        audioManager.adjustSuggestedStreamVolume(direction, AudioManager.STREAM_MUSIC, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
    }

    /**
     * Called after preparation. On the first prepare it seeks to the saved history position, or to
     * the seek bar's percent if the bar has moved. It then hides loading, starts the progress tick
     * and starts the player. Returns false when a different segment had to be opened instead.
     */
    protected boolean onMediaPrepared(MediaPlayer mp) {
        if (seekOnStart) {
            seekOnStart = false;

            if (seekBar.getProgress() == 0) {
				int position = getSavedPosition();

				// A saved position of -1 from a completed play is not above 0, so playback starts
				// from the beginning and a new history row is written.
				if (position > 0) {
					if (segments != null && segments.size() > 0) {
						// The saved position lies in another segment, so that segment is opened
						// and this player is not started.
						if (selectSegmentForPosition(position)) {
							openMedia();

							return false;
						} else {
							// In the same segment, the player seeks to the offset inside it.
							mediaPlayer.seekTo(toSegmentPosition(position));
						}
					} else {
						mediaPlayer.seekTo(position);
					}
				} else {
				    saveHistory();
				}
            } else {
                // Seeks to the seek-bar percent of the player's duration: 30 of 600000 gives
                // 180000. With segments, this is the current segment's duration.
                int time = seekBar.getProgress() * mediaPlayer.getDuration() / 100;

                mediaPlayer.seekTo(time);
            }
        }

        seekBar.setFocusable(true);
        // Clearing startPending lets the centre key toggle play and pause.
        startPending = false;
        hideLoading();
        updateProgressUi();
        mp.start();

        return true;
    }

	/**
	 * Returns the last play time from history for this movie, episode and resource, or 0. Sources
	 * named pps (any case) never resume, and the stored plugin URL must equal the current one,
	 * ignoring case.
	 */
	private int getSavedPosition() {
		int position = 0;
		if (movieInfo != null
				&& !movieInfo.getSourceName().equalsIgnoreCase("pps")) {

			String pluginUrl = movieInfo.getCurrentResource().getResourceUrl();
			int movieId = movieInfo.getMovieId();
			int episode = movieInfo.getEpisode();
			HistoryDatabase database = HistoryDatabase.getInstance(this);
			HistoryItem item = database.queryHistory(movieId, episode, pluginUrl);
			if (item != null && pluginUrl.equalsIgnoreCase(item.getPluginUrl())) {
				int lastPlayTime = item.getLastPlayTime();

				if (lastPlayTime != 0) {
					position = item.getLastPlayTime();
				}
			}
		}
		return position;
	}

	/**
	 * Records completion with -1, then moves to the next segment with fresh headers. After the
	 * last segment or a single source, it finishes instead.
	 */
	protected void onMediaCompletion(MediaPlayer mediaPlayer) {
		recordPosition(-1);

		if (segments != null && segments.size() > 0
				&& currentSegment != movieInfo.getPlayUrls().size() - 1) {
			currentSegment = currentSegment + 1;

			playSegments(segments, buildHttpHeaders());
		} else {
			stopAndFinish();
		}
    }

    /**
     * Handles buffering start and end and only logs the other codes. Always returns true.
     */
    protected boolean onMediaInfo(MediaPlayer mp, int what, int extra) {
        int newPos;
        
        switch(what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START://701
            	// Restarts the clock for showLoading's source toast.
            	startTime = System.currentTimeMillis();
            	
                if(!hasMessage(-1)) {
                    showLoading();
                }

                // Each buffering start schedules stateBuffering, which calls onBufferTimeout after
                // 10 s unless buffering ends first. It also counts toward bufferingThreshold, and
                // the fifth start calls onBufferTimeout at once. A start that opens a new window
                // counts in it.
                startBufferTimer();
                sendDelayedMessage(stateBuffering, 10 * 1000);
                bufferingCount++;
                
                Log.v("handleBufferTimeout", "MEDIA_INFO_BUFFERING_START:" + bufferingCount + "," + stateBufferTimeout);
                if(this.bufferingCount >= bufferingThreshold) {
                    onBufferTimeout();
                }

                break;
                
            case MediaPlayer.MEDIA_INFO_BUFFERING_END://702
            	Log.v("handleBufferTimeout", "MEDIA_INFO_BUFFERING_END:" + bufferingCount + "," + stateBufferTimeout);
                
                // Buffering end cancels the 10 s stateBuffering timeout but not the watchdog
                // window.
                hideLoading();
                removeMessage(stateBuffering);

                if(mediaPlayer != null && mediaPlayer.isPlaying()){
                	// With segments, the position is rebuilt from the seek-bar percent and the
                	// player seeks to it inside the segment. A single source only refreshes the
                	// label.
                	if (segments != null && segments.size() > 0) {
						if (movieInfo.getDurationSeconds() != 0) {
							// Example: progress 25 with 5400 s gives 1350000 ms.
							newPos = seekBar.getProgress()
									* movieInfo.getDurationSeconds() * 1000 / 100;
						} else {
							newPos = seekBar.getProgress() * mediaPlayer.getDuration()
									/ 100;
						}
						mediaPlayer.seekTo(toSegmentPosition(newPos));
					} else {
						newPos = seekBar.getProgress() * mediaPlayer.getDuration()
								/ 100;
					}

					positionView.setText("" + formatTime(newPos));
                }
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            	Log.e("MoviePlayerActivity", "###### MEDIA_INFO_VIDEO_TRACK_LAGGING");
            	break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
            	Log.e("MoviePlayerActivity", "###### MEDIA_INFO_NOT_SEEKABLE");
            	
            	break;
            	
        }

        return true;
    }

    /**
     * Saves progress and reopens the same source from scratch, then returns true.
     */
    protected boolean onMediaError(MediaPlayer mp, int what, int extra) {
        savePlaybackProgress();
        
        openMedia();
        
        return true;
    }
    
    /**
     * Does nothing in this class.
     */
    protected void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * A finished seek clears startPending, as a prepare does.
     */
    protected void onSeekComplete(MediaPlayer mediaPlayer) {
        startPending = false;
    }
    
    /**
     * Inflates the toast layout on the toast background. The layout must contain a TextView with
     * the id message.
     */
    protected View createToastView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast, null);

        view.setBackgroundResource(R.drawable.toast_background);

        return view;
    }

    /**
     * Reuses a single toast: later calls only change its text and show it again.
     */
    protected void showToast(String text) {
        View view;

        if (toast == null) {
            view = createToastView();

            toast = new Toast(this);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Placed 100 px above the bottom.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        }

        TextView messageView = (TextView) toast.getView().findViewById(R.id.message);
        messageView.setText(text);

        toast.show();
    }

    @Override
    protected void onDestroy() {
        Log.d("MoviePlayerActivity", "onDestroy");
        // Stops the loading refresh and removes the tip before the receiver and the other pending
        // messages are dropped.
        hideLoading();
        unregisterReceiver(connectivityReceiver);
        
        removeMessage(stateSurfaceError);
        removeMessage(stateBuffering);
        removeMessage(stateExitPrompt);
        removeMessage(stateBufferTimeout);
        
        if (toast != null) {
        	toast.cancel();
        }
        
        super.onDestroy();
    }

    /**
     * Buffer watchdog hook, empty in this class.
     */
    protected void onBufferTimeout() {}

    /**
     * Built with this activity and registered in onCreate.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    /**
     * Thin wrappers over the inherited handler that check, post and remove message codes.
     */
    protected final boolean hasMessage(int what) {
        return handler.hasMessages(what);
    }

    protected final void sendDelayedMessage(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected final void removeMessage(int what) {
        handler.removeMessages(what);
    }

    /**
     * Dispatches the delayed messages posted above.
     */
    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case -1:
                showLoading();
                break;
        	case stateExitPrompt:
        		exitPending = false;
        		break;
        	case stateProgressTick:
        		updateProgressUi();
        		break;
            case stateBuffering:
                onBufferTimeout();
                break;
            case stateBufferTimeout:
                // At the end of a 10 s window, a new window opens only if buffering reached the
                // threshold or the loading tip is still showing. Otherwise watching stops until
                // the next buffering start.
                if(this.bufferingCount >= this.bufferingThreshold || -1 == getTipLayout().tipId) {
                    startBufferTimer();
                }
                break;
            case stateSurfaceError:
                restoreSurfaceMode();
                break;
            case stateHideControls:
            	hideControls();
                break;
            case stateReloadSegments:
                // Rebuilds and reopens the source list.
                startPlayback();
                break;
        }
    }
    
	/**
	 * Centre or enter toggles play and pause once startup is done, and menu opens the player
	 * dialog. Left and right show the controls and focus the seek bar when online. Left, right and
	 * every other key then go to the base handler.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = true;

		// Toggling calls mediaPlayer directly, so playerState and targetState stay as they were.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER)
				&& mediaPlayer != null && !startPending) {
			TipRelativeLayout tip = getTipLayout();
			if (hasMessage(-1)) {
				removeMessage(-1);
			}

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				this.showControls();
				// The resume tip uses stateResume as its id, and starting playback hides it by the
				// same id.
				tip.showTip(stateResume, R.drawable.player_resume);
			} else {
				mediaPlayer.start();
				tip.hideTip(stateResume);

				seekBar.setFocusable(true);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			showPlayerDialog();
		} else {
			if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && isNetworkAvailable(this)) {
			    showControls();
			    seekBar.requestFocus();
			}
		    handled = super.onKeyDown(keyCode, event);
	    }

		return handled;
	}

    /**
     * Shows the dialog built in initPlayerDialog.
     */
    public void showPlayerDialog() {
    	playerDialog.show();
    }
}
