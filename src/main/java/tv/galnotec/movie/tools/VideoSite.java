/*
 * Identifiers for video sources; SourceIconLoader resolves site names to them, with DEFAULT for
 * unknown ones.
 */
package tv.galnotec.movie.tools;

public enum VideoSite {
	DEFAULT, QQ,SOHU,IQIYI,YOUKU,TUDOU,LETV,SINA,M1905,M56,PPS,PPTV,XUNLEI,PIPI,QVOD
	,FUNSHION,BAOFENG,CNTV,JOY,KANKAN,YINYUETAI,WASU,IFENG,HUNANTV,KUMI,TAOMI
}
