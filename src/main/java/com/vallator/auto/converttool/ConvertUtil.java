/*
 * Offers static entry points for unit conversion. setContext must run before getToolsFragment,
 * which otherwise throws. toTemp and fromTemp look up the class bound to a ConvertType, create it
 * reflectively and hand off to its Element method, turning any failure into INVALID_VALUE.
 */
package com.vallator.auto.converttool;

import android.content.Context;

import com.vallator.auto.tools.Element;

public class ConvertUtil {

    private  static Context gContext = null;
    /**
     * Created once when the class loads, so every call to getToolsFragment returns this same
     * instance.
     */
    private static ToolsFragment toolsFragment = new ToolsFragment();
    /**
     * Returned when conversion fails, so callers compare against it rather than catching
     * exceptions.
     */
    public final static double INVALID_VALUE = 999999;

    /****
     * 换算界面使用，需要将上下文栈顶的fragmentActivity设置为本项目文件里所占的布局
     * @param context fragmentActivity上下文
     */
    public static void setContext(Context context) {
        gContext = context;
    }

    public static Context getContext(){
        return gContext;
    }

    /*****
     * 单独显示换算工具界面调用
     * @return toolsFragment
     */
    public static ToolsFragment getToolsFragment(){
        if( gContext ==null ){
            throw new RuntimeException("please setContext first");
        }
        return toolsFragment;
    }

    /**
     *将电势转化为温度
     * @param type 热电偶类型
     * @param emf 电势大小 单位mv
     * @param coldEnd 冷端温度  热电阻不用，直接为0
     * @return 转化后温度  异常返回999999
     */
    public static double toTemp(ConvertType type, float emf, float coldEnd) {
        try {
          // A fresh converter is built for each call; a class that does not implement Element, or
          // any runtime error inside the conversion, falls to the final catch.
          return ((Element) type.getInstanceClass().newInstance()).toTemp(emf,coldEnd);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e ){
            e.printStackTrace();
        }
        return INVALID_VALUE;
    }

    /**
     *将温度转化为电势
     * @param type 热电偶类型
     * @param value 温度值 单位℃
     * @param coldEnd 冷端温度  热电阻不用，直接为0
     * @return 转化后电势或者电阻值 异常返回999999
     */

    public static double fromTemp(ConvertType type, float value,float coldEnd) {
        try {
            return ((Element) type.getInstanceClass().newInstance()).fromTemp(value,coldEnd);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }catch (Exception e ){
            e.printStackTrace();
        }
        return INVALID_VALUE;
    }
}
