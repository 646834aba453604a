// Stand-in for VerticalTabLayout's ITabView: the looks of one tab (badge, icon, title) that a TabAdapter supplies.
package q.rorbin.verticaltablayout.widget;

public interface ITabView {

    /** A badge on a tab (none of the app's tabs has one). */
    class TabBadge {
    }

    /** An icon on a tab (none of the app's tabs has one). */
    class TabIcon {
    }

    /** The text of a tab, its colours and sizes when selected and not, and its background colours. */
    class TabTitle {
        final String content;
        final int colorSelected;
        final int colorNormal;
        final int sizeSelected;
        final int sizeNormal;
        final int backgroundNormal;
        final int backgroundSelected;

        private TabTitle(Builder b) {
            content = b.content;
            colorSelected = b.colorSelected;
            colorNormal = b.colorNormal;
            sizeSelected = b.sizeSelected;
            sizeNormal = b.sizeNormal;
            backgroundNormal = b.backgroundNormal;
            backgroundSelected = b.backgroundSelected;
        }

        public String getContent() {
            return content;
        }

        public int getColor(boolean selected) {
            return selected ? colorSelected : colorNormal;
        }

        public int getTextSize(boolean selected) {
            return selected ? sizeSelected : sizeNormal;
        }

        public int getBackgroundColor(boolean selected) {
            return selected ? backgroundSelected : backgroundNormal;
        }

        public static class Builder {
            private String content = "";
            private int colorSelected = 0xFFFF4081;
            private int colorNormal = 0xFF757575;
            private int sizeSelected = 16;
            private int sizeNormal = 16;
            private int backgroundNormal;
            private int backgroundSelected;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            /** Text sizes in sp. */
            public Builder setTextSize(int sizeSelected, int sizeNormal) {
                this.sizeSelected = sizeSelected;
                this.sizeNormal = sizeNormal;
                return this;
            }

            public Builder setBackgroundColor(int colorNormal, int colorSelected) {
                this.backgroundNormal = colorNormal;
                this.backgroundSelected = colorSelected;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
