package cn.lorvaria.jonesislandassist.dialog;

/**
 * 对话框出现时的动画效果（首页只声明了这个类型的字段）
 */
public enum Effectstype {
}
