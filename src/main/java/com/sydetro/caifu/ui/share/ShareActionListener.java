package com.sydetro.caifu.ui.share;

/**
 * 分享事件监听
 */
public interface ShareActionListener {
	
    // 微信好友
    public void shareToWXFriend();
    
    // 微信朋友圈
    public void shareToWXCircle();

    // 微博
    public void shareToWeiBo();

    // QQ
    public void shareToQQ();

    // QQ空间
    public void shareToQQZone();

    // 保存图片
    public void shareSaveImage();

    // 复制链接
    public void shareCopy();

    // 刷新页面
    public void shareRefresh();
    
    //收藏
    public void shareCollect(int flag);

    // 加入文化圈
    public void shareToDynamic();

    /**
     * Called by ShareDialog for the item named 知己/驿站, and only when a listener is set.
     */
    public void shareToFriend();

    // 删除
    public void shareDelete();
	
}
