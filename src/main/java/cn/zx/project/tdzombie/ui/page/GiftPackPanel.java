/*
 * Draws a gift-pack card, sized to its background image, for a BirdGiftPage. It shows three reward
 * icons taken from the page's reward data, plus text lines for the contents, a randomly chosen
 * percentage and a price chosen by reward kind.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ZombieGame;

public final class GiftPackPanel extends ComponentRenderer {
    final BirdGiftPage owner;
    ImageElement background = null;
    ImageElement leftIcon = null;
    ImageElement centerIcon = null;
    ImageElement rightIcon = null;
    String contentsText = "礼包里包含超值物品：";
    String restrictionText = "只有%a的玩家获得该礼包";
    String priceText = "免费获得";

    public GiftPackPanel(BirdGiftPage page, UiComponent component) {
        super(component);
        this.owner = page;
        this.background = ZombieGame.getBitmapAt(85);
        // The component takes the background's size, so drawIdle can centre everything on it.
        component.bounds = Rect2.of(0, 0, this.background.getWidth(), this.background.getHeight());
        this.leftIcon = ZombieGame.getBitmapAt(page.rewardData.getRewardIcon(0));
        this.centerIcon = ZombieGame.getBitmapAt(page.rewardData.getRewardIcon(1));
        this.rightIcon = ZombieGame.getBitmapAt(page.rewardData.getRewardIcon(2));
        // Reward kind 0 selects the first string and any other kind the second.
        this.priceText = page.rewardData.getKind() == 0 ? "免费获得该礼包，无需任何费用。" : "获得礼包需要支付4元(不含通讯费)";
        this.restrictionText = "只有%a的玩家获得该礼包";
        // The %a placeholder becomes 22 plus GameUtils.randomInt(6), followed by a percent sign.
        // It is chosen once per construction, so the number stays fixed while the card is shown.
        this.restrictionText = this.restrictionText.replace("%a", new StringBuilder(String.valueOf(GameUtils.randomInt(6) + 22)).append("%").toString());
    }

    @Override
    public final void drawIdle(GraphicsCanvas g, UiComponent component) {
        // The drawing origin combines the component's position, offset and bounds origin. Icons
        // sit 80 px either side of centre at top plus 160, and the price line is 39 px above the
        // bottom.
        int left = component.posX + component.offsetX + component.bounds.origin.x;
        int top = component.posY + component.offsetY + component.bounds.origin.y;
        int centerX = (component.bounds.size.width / 2) + left;
        int centerY = (component.bounds.size.height / 2) + top;
        g.drawImage(this.background, left, top, 20);
        g.setTextSize(24);
        g.drawTextOutlined(this.contentsText, centerX, top + 90, 17, 0, 16777215);
        g.drawImage(this.leftIcon, centerX - 80, top + 160, 3);
        g.drawImage(this.centerIcon, centerX, top + 160, 3);
        g.drawImage(this.rightIcon, centerX + 80, top + 160, 3);
        g.setTextSize(24);
        g.drawTextOutlined(this.restrictionText, centerX, centerY + 40, 17, 16777215, 0);
        g.setTextSize(20);
        g.setColor(10461087);
        g.drawText(this.priceText, centerX, (component.bounds.size.height + top) - 39, 17);
    }
}
