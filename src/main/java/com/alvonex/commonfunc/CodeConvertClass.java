/*
 * Turns a zero-based index into a label: 0 to 19 become circled digits counting up from U+2460,
 * and anything else becomes the plain one-based number, so 20 gives "21".
 */
package com.alvonex.commonfunc;

//编码转换
public class CodeConvertClass {

    //序号转带圈数字：0 → ①，19 → ⑳，再往后是普通数字
    public String GetNumberSymbol(int i, int mode) {
        if (i >= 0 && i < 20) {
            return String.valueOf((char) (0x2460 + i));
        }
        return String.valueOf(i + 1);
    }
}
