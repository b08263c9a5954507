/*
 * A plain holder with public fields only, and it does no loading itself. Four fields are
 * BaseLibClass tree cursors and three are struLinkLibContentInfo file-and-address pairs, numbered
 * 0 to 6 in order by their comments.
 */
package com.alvonex.pinyinlearn.System;

import com.alvonex.zuokufunc.BaseLibClass;
import com.alvonex.zuokufunc.LinkLibClass;

//内置拼音数据 pinyin.bin 的七个子库
public class MyPinyin
{
    public BaseLibClass myBaseLib;          //0 拼音
    public BaseLibClass myBaseKXLib;        //1 口型
    public BaseLibClass myBaseVideoLib;     //2 视频
    public BaseLibClass myBaseWriteLib;     //3 书写
    public LinkLibClass.struLinkLibContentInfo linkinfo_py;         //4 拼音查汉字
    public LinkLibClass.struLinkLibContentInfo linkinfo_py_book;    //5 课本
    public LinkLibClass.struLinkLibContentInfo linkinfo_py_dd;      //6 点读
}
