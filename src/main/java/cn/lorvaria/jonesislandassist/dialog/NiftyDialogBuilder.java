package cn.lorvaria.jonesislandassist.dialog;

/**
 * 带出现动画的对话框（首页只声明了这个类型的字段）
 */
public class NiftyDialogBuilder {
}
