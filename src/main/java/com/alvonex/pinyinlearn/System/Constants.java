/*
 * Holds the app's shared constants: ad slot identifiers, web base folders, and, for each learning
 * feature, an integer download-mode code, an integer play-mode code, a data file name, a remote
 * folder and a local folder. Nothing here computes anything; other code reads the group that
 * matches a feature. Download codes and play codes are separate families, so an equal number in
 * both does not clash, but within each family every value shown is distinct and a new code must
 * keep it so.
 */
package com.alvonex.pinyinlearn.System;

public class Constants
{
    /**
     * Ad SDK identifiers: one application id plus one position id per slot (two banners, three
     * native slots, a splash and an insert); they are plain strings and nothing here checks them.
     */
    public static final String Tencent_APPID           = "YOUR_TENCENT_APP_ID";
    public static final String Tencent_BannerPosID     = "YOUR_TENCENT_BANNER_POS_ID";
    public static final String Tencent_BannerPosID2    = "YOUR_TENCENT_BANNER_POS_ID_2";
    public static final String Tencent_NativePosID_1   = "YOUR_TENCENT_NATIVE_POS_ID_1";
    public static final String Tencent_NativePosID_2   = "YOUR_TENCENT_NATIVE_POS_ID_2";
    public static final String Tencent_NativePosID_3   = "YOUR_TENCENT_NATIVE_POS_ID_3";
    public static final String Tencent_SplashPosID     = "YOUR_TENCENT_SPLASH_POS_ID";
    public static final String Tencent_InsertPosID     = "YOUR_TENCENT_INSERT_POS_ID";

    /**
     * Two general base addresses that differ only in their last folder; both end in a slash, so a
     * relative file name can be appended directly.
     */
    public static final String URLBaseAddr             = "http://www.learnapp.example/uploads/androidapp/pinyinlearn/";//HTTP地址
    public static final String URLBaseAddr1            = "http://www.learnapp.example/uploads/androidapp/pinyinlearn_video/";//HTTP地址

    //拼音学习
    //拼音汇总
    public static final int FILE_DOWNLOAD_MODE_Pin_Yin_Ke_Bei_Dian_Du_main =  1;
    /**
     * Play modes 1 to 3 belong to the play family, so the value 1 they share with the download
     * mode above links nothing across the two families.
     */
    public static final int MP3_PLAY_MODE_Pin_Yin_Main              =  1;
    public static final int MP3_PLAY_MODE_Pin_Yin_Show_Picture      =  2;
    public static final int MP3_PLAY_MODE_Pin_Yin_Strokes           =  3;

    //拼音课本读文
    public static final int MP3_PLAY_MODE_Pin_Yin_Ke_Bei_Dian_Du        = 10;
    /**
     * Each feature block below has the same shape: a file name, a remote folder ending in a slash,
     * and a local folder with no trailing slash, so joining a local folder to a file name needs an
     * explicit separator.
     */
    public static final String PinYinKeBeiDianDuBinName = "py_kebei.bin";
    public static final String PinYinKeBeiDianDuURLBaseAddr = "http://www.learnapp.example/uploads/pinyinlearn/kebeidiandu/";
    /**
     * An absolute path inside /data/data/<package>, the platform's per-app private storage.
     */
    public static final String PinYinKeBeiDianDuLocalBaseAddr = "/data/data/com.alvonex.pinyinlearn/KeBei";

    //汉字查拼音
    public static final int FILE_DOWNLOAD_MODE_HZ_To_Pin_Yin    = 20;
    /**
     * This play mode has the same number as the download mode above; in the play family, 20 is
     * used by nothing else.
     */
    public static final int MP3_PLAY_MODE_Pin_Yin_Search_HZ_2   = 20;
    public static final String HZToPinYinBinName  = "hz_splitpy.bin";
    public static final String HZToPinYinURLBaseAddr = "http://www.learnapp.example/uploads/hzlearn/hzsplit/";
    public static final String HZToPinYinLocalBaseAddr = "/data/data/com.alvonex.pinyinlearn/HZToPy";

    //拼音查汉字
    public static final int FILE_DOWNLOAD_MODE_Pin_Yin_Search_HZ= 10;

    public static final String PinYinSearchHZBinName = "py_learn_hz.bin";
    public static final String PinYinSearchHZURLBaseAddr = "http://www.learnapp.example/uploads/pinyinlearn/hzsearch/";
    public static final String PinYinSearchHZLocalBaseAddr = "/data/data/com.alvonex.pinyinlearn/HZ";

    //拼音音调
    public static final int FILE_DOWNLOAD_MODE_Pin_Yin_Yin_Diao = 30;
    public static final int MP3_PLAY_MODE_Pin_Yin_Yin_Diao      = 30;
    public static final String PinYinYinDiaoBinName = "py_yd.bin";
    public static final String PinYinYinDiaoURLBaseAddr = "http://www.learnapp.example/uploads/pinyinlearn/yindiao/";
    public static final String PinYinYinDiaoLocalBaseAddr = "/data/data/com.alvonex.pinyinlearn/YinDiao";

    //拼音儿歌
    public static final int FILE_DOWNLOAD_MODE_Pin_Yin_Songs     = 40;
    /**
     * Unlike the other groups, this file name has an .mp4 extension.
     */
    public static final String PinYinSongsBinName                = "py_song.mp4";
    public static final String PinYinSongsURLBaseAddr            = "http://www.learnapp.example/uploads/pinyinlearn/mp4/songs/";
    public static final String PinYinSongsLocalBaseAddr          = "/data/data/com.alvonex.pinyinlearn/PySong";

    //拼音测试
    public static final int MP3_PLAY_MODE_Pin_Yin_Test              = 40;
    public static final int MP3_PLAY_MODE_Pin_Yin_Challenge         = 41;
    public static final String PinYinTestLocalBaseAddr              = "/data/data/com.alvonex.pinyinlearn/PyTest";

    //诗词学习
    public static final int FILE_DOWNLOAD_MODE_Chinese_Poetry_SCMJ    = 50;
    public static final String ChinesePoetrySCMJBinName = "chi_scmj_base.bin";
    public static final String ChinesePoetrySCMJURLBaseAddr = "http://www.learnapp.example/uploads/hzlearn/001_scmj/";
    public static final String ChinesePoetrySCMJLocalBaseAddr = "/data/data/com.alvonex.pinyinlearn/ChinesePoetrySCMJ";

    public static final int FILE_DOWNLOAD_MODE_Chinese_Learn_MY       = 51;
    public static final String ChineseLearnMYBinName = "chi_cymy_base.bin";
    public static final String ChineseLearnMYURLBaseAddr = "http://www.learnapp.example/uploads/hzlearn/002_my/";
    public static final String ChineseLearnMYLocalBaseAddr = "/data/data/com.alvonex.pinyinlearn/ChineseLearnMY";

    public static final int FILE_DOWNLOAD_MODE_Chinese_Learn_NJJZW   = 52;
    public static final String ChineseLearnNJJZWBinName = "chi_njjzw_base.bin";
    public static final String ChineseLearnNJJZWURLBaseAddr = "http://www.learnapp.example/uploads/hzlearn/003_njjzw/";
    public static final String ChineseLearnNJJZWLocalBaseAddr = "/data/data/com.alvonex.pinyinlearn/ChineseLearnNJJZW";

    public static final int FILE_DOWNLOAD_MODE_Chinese_Learn_QMZCZ   = 53;
    public static final String ChineseLearnQMZCZBinName = "chi_qmzcz_base.bin";
    public static final String ChineseLearnQMZCZURLBaseAddr = "http://www.learnapp.example/uploads/hzlearn/008_qmzcz/";
    public static final String ChineseLearnQMZCZLocalBaseAddr = "/data/data/com.alvonex.pinyinlearn/ChineseLearnQMZCZ";

    public static final int FILE_DOWNLOAD_MODE_Chinese_Learn_100_DYZ = 60;
    /**
     * Download mode 60 and play mode 54 differ, so a play mode cannot be derived from a download
     * mode by arithmetic; the play value instead continues the 50 to 53 run used further down.
     */
    public static final int MP3_PLAY_MODE_Chinese_Learn_100_DYZ      = 54;
    public static final String ChineseLearn100DYZBinName = "hz_knowledge_100_dyz.bin";
    public static final String ChineseLearn100DYZURLBaseAddr = "http://www.learnapp.example/uploads/hzlearn/012_hz_knowledge/100_dyz/";
    public static final String ChineseLearn100DYZLocalBaseAddr = "/data/data/com.alvonex.pinyinlearn/ChineseLearn100DYZ";

    //国学
    public static final int FILE_DOWNLOAD_MODE_Guo_Xue_DZG          = 80;
    public static final int MP3_PLAY_MODE_Guo_Xue_DZG               = 50;
    public static final String GuoXueDZGBinName = "gx_dzg_base.bin";
    public static final String GuoXueDZGURLBaseAddr = "http://www.learnapp.example/uploads/hzlearn/004_gx_dzg/";
    public static final String GuoXueDZGLocalBaseAddr = "/data/data/com.alvonex.pinyinlearn/GuoXueDZG";

    public static final int FILE_DOWNLOAD_MODE_Guo_Xue_SZJ          = 81;
    public static final int MP3_PLAY_MODE_Guo_Xue_SZJ               = 51;
    public static final String GuoXueSZJBinName = "gx_szj_base.bin";
    public static final String GuoXueSZJURLBaseAddr = "http://www.learnapp.example/uploads/hzlearn/005_gx_szj/";
    public static final String GuoXueSZJLocalBaseAddr = "/data/data/com.alvonex.pinyinlearn/GuoXueSZJ";

    //百家姓
    public static final int FILE_DOWNLOAD_MODE_Guo_Xue_BJX          = 82;
    public static final int MP3_PLAY_MODE_Guo_Xue_BJX               = 52;
    public static final String GuoXueBJXBinName = "gx_bjx_base.bin";
    public static final String GuoXueBJXURLBaseAddr = "http://www.learnapp.example/uploads/hzlearn/006_gx_bjx/";
    public static final String GuoXueBJXLocalBaseAddr = "/data/data/com.alvonex.pinyinlearn/GuoXueBJX";

    //千字文
    public static final int FILE_DOWNLOAD_MODE_Guo_Xue_QZW          = 83;
    public static final int MP3_PLAY_MODE_Guo_Xue_QZW               = 53;
    public static final String GuoXueQZWBinName = "gx_qzw_base.bin";
    public static final String GuoXueQZWURLBaseAddr = "http://www.learnapp.example/uploads/hzlearn/007_gx_qzw/";
    public static final String GuoXueQZWLocalBaseAddr = "/data/data/com.alvonex.pinyinlearn/GuoXueQZW";
}
