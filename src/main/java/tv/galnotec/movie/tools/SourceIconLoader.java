/*
 * Maps a video site's display name to a VideoSite constant, and that constant to an icon bitmap
 * read from the app's assets. resolveSite matches exact strings, both Chinese names and Latin
 * aliases, and falls back to DEFAULT. getSourceIcon turns the constant into a file name under
 * video_source/, with a generic icon for anything it does not list. loadIcon swaps in the _select
 * variant for the selected state and decodes the asset.
 */
package tv.galnotec.movie.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class SourceIconLoader {

	/**
	 * Used only to open asset files in loadIcon.
	 */
	private Context context;

	public SourceIconLoader(Context context) {
		this.context = context;	
		
	}

	
	/**
	 * Comparisons are exact and case-sensitive, so "sohu" matches but "Sohu" or a name with
	 * surrounding spaces returns DEFAULT, as does null.
	 */
	public static VideoSite resolveSite(String siteName){
		if(siteName==null){
			return VideoSite.DEFAULT;
		}
		if (siteName.equals("搜狐") || siteName.equals("sohu")) {
			return VideoSite.SOHU;
		} else if (siteName.equals("qq") || siteName.equals("腾讯")) {
			return VideoSite.QQ;
		} else if (siteName.equals("爱奇艺")) {
			return VideoSite.IQIYI;
		} else if (siteName.equals("乐视")) {
			return VideoSite.LETV;
		} else if (siteName.equals("优酷")) {
			return VideoSite.YOUKU;
		} else if (siteName.equals("土豆")) {
			return VideoSite.TUDOU;
		}else if(siteName.equals("新浪")){
			return VideoSite.SINA;
		}else if(siteName.equals("电影网")){
			return VideoSite.M1905;
		}else if(siteName.equals("56")||siteName.equals("56我乐")){
			return VideoSite.M56;
		}else if(siteName.equals("PPS")){
			return VideoSite.PPS;
		}else if(siteName.equals("PPTV")){
			return VideoSite.PPTV;
		}else if(siteName.equals("迅雷看看")||siteName.equals("kankan")){
			return VideoSite.XUNLEI;
		}else if(siteName.equals("pipi")){
			return VideoSite.PIPI;
		}else if(siteName.equals("风行网")){
			return VideoSite.FUNSHION;
		}else if(siteName.equals("qvod")){
			return VideoSite.QVOD;
		}else if(siteName.equals("暴风")){
			return VideoSite.BAOFENG;
		}else if(siteName.equals("CNTV")){
			return VideoSite.CNTV;
		}else if(siteName.equals("joy")){
			return VideoSite.JOY;
		}else if(siteName.equals("yinyuetai")){
			return VideoSite.YINYUETAI;
		}else if(siteName.equals("ifeng")){
			return VideoSite.IFENG;
		}else if(siteName.equals("华数TV")){
			return VideoSite.WASU;
		}else if(siteName.equals("芒果TV")){
			return VideoSite.HUNANTV;
		}else if(siteName.equals("酷米")){
			return VideoSite.KUMI;
		}else if(siteName.equals("淘米视频")){
			return VideoSite.TAOMI;
		}
		return VideoSite.DEFAULT;
	}

	/**
	 * DEFAULT and any constant not listed below fall through to video_other.png.
	 */
	public Bitmap getSourceIcon(String siteName, boolean selected) {
		VideoSite site = resolveSite(siteName);
		if(site==VideoSite.QQ){
			return loadIcon("video_qq.png", selected);
		}else if(site==VideoSite.IQIYI){
			return loadIcon("video_iqiyi.png", selected);
		}else if(site==VideoSite.YOUKU){
			return loadIcon("video_youku.png", selected);
		}else if(site==VideoSite.TUDOU){
			return loadIcon("video_tudou.png", selected);
		}else if(site==VideoSite.LETV){
			return loadIcon("video_le.png", selected);
		}else if(site==VideoSite.SOHU){
			return loadIcon("video_sohu.png", selected);
		}else if(site==VideoSite.SINA){
			return loadIcon("video_sina.png", selected);
		}else if(site==VideoSite.M1905){
			return loadIcon("video_1905.png", selected);
		}else if(site==VideoSite.M56){
			return loadIcon("video_56.png", selected);
		}else if(site==VideoSite.PPS){
			return loadIcon("video_pps.png", selected);
		}else if(site==VideoSite.PPTV){
			return loadIcon("video_pptv.png", selected);
		}else if(site==VideoSite.XUNLEI||site==VideoSite.KANKAN){
			return loadIcon("video_xunlei.png", selected);
		}else if(site==VideoSite.PIPI){
			return loadIcon("video_pipi.png", selected);
		}else if(site==VideoSite.FUNSHION){
			return loadIcon("video_fxing.png", selected);
		}else if(site==VideoSite.QVOD){
			return loadIcon("video_kuaibo.png", selected);
		}else if(site==VideoSite.BAOFENG){
			return loadIcon("video_stream.png", selected);
		}else if(site==VideoSite.CNTV){
			return loadIcon("video_cntv.png", selected);
		}else if(site==VideoSite.JOY){
			return loadIcon("video_joy.png", selected);
		}else if(site==VideoSite.IFENG){
			return loadIcon("video_ifeng.png", selected);
		}else if(site==VideoSite.YINYUETAI){
			return loadIcon("video_yinyuetai.png", selected);
		}else if(site==VideoSite.WASU){
			return loadIcon("video_huashu.png", selected);
		}else if(site==VideoSite.HUNANTV){
			return loadIcon("video_hunantv.png", selected);
		}else if(site==VideoSite.KUMI){
			return loadIcon("video_kumi.png", selected);
		}else if(site==VideoSite.TAOMI){
			return loadIcon("video_taomi.png", selected);
		}else{
			return loadIcon("video_other.png", selected);
		}
	}

	/**
	 * For the selected state the text after the last dot is replaced, so video_qq.png becomes
	 * video_qq_select.png. Returns null when the asset is missing or cannot be decoded.
	 */
	private Bitmap loadIcon(String fileName, boolean selected) {
		if (selected) {
			String prefix = fileName.substring(0, fileName.lastIndexOf("."));
			fileName = prefix + "_select.png";
		}

		Bitmap bitmap = null;

		try {
			InputStream inputStream = context.getAssets().open(
					"video_source/" + fileName);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

}
