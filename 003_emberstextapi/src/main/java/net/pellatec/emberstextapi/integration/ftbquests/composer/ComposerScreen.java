/*
 * Builds a list of text effects, lets the user edit each effect's parameters, and hands the
 * resulting markup, wrapped around the typed text, to a callback. The screen has three exclusive
 * modes, all driven by shared fields. When fontPickEntry is set it shows the font picker; when
 * picking is true it shows the add picker; otherwise it shows the active list plus the parameter
 * column for the selected entry. Each click that changes mode or data updates those fields and
 * calls refreshWidgets, so addWidgets and alignWidgets must test them in the same priority order.
 * The text box, Insert, Cancel and the preview appear in every mode.
 */
package net.pellatec.emberstextapi.integration.ftbquests.composer;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.PanelScrollBar;
import dev.ftb.mods.ftblibrary.ui.ScrollBar;
import dev.ftb.mods.ftblibrary.ui.SimpleButton;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.TextBox;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamDef;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.preset.PresetRegistry;
import net.pellatec.emberstextapi.integration.ftbquests.EffectDescriptions;
import net.pellatec.emberstextapi.integration.ftbquests.EffectEntry;
import net.pellatec.emberstextapi.integration.ftbquests.FontCatalog;
import net.pellatec.emberstextapi.integration.ftbquests.FontComposerEntry;
import net.pellatec.emberstextapi.integration.ftbquests.MarkupWriter;
import net.pellatec.emberstextapi.integration.ftbquests.PresetApplier;
import net.pellatec.emberstextapi.integration.ftbquests.SupportedEffects;

/**
 * Two-pane effect composer using FTB Library primitives:
 * <ul>
 *   <li>Active list &mdash; single-click row to select, right-click remove.</li>
 *   <li>Param panel &mdash; built from {@link ParamControlFactory} for the selected effect.</li>
 *   <li>Add popup &mdash; Effects/Presets tabs.</li>
 *   <li>Preview &mdash; drawn in-place below via {@link #drawForeground}.</li>
 *   <li>Insert / Cancel buttons.</li>
 * </ul>
 * Every {@code setPosAndSize} and add happens inside {@link #addWidgets} / {@link #alignWidgets}.
 */
public class ComposerScreen extends BaseScreen {

    /**
     * Overall dialog size, applied in onInit; all other offsets are relative to the screen's
     * top-left corner.
     */
    private static final int W = 320;
    private static final int H = 220;
    private static final int PAD = 6;

    private static final int CONTENT_TOP = 20;
    private static final int LEFT_W = 124;
    /**
     * Worked layout: DIVIDER_X = 6 + 124 + 4 = 134, RIGHT_X = 140, RIGHT_W = 320 - 6 - 140 = 174.
     */
    private static final int DIVIDER_X = PAD + LEFT_W + 4;
    private static final int RIGHT_X = DIVIDER_X + 6;
    private static final int RIGHT_W = W - PAD - RIGHT_X;
    private static final int LABEL_W = 70;
    private static final int ROW_H = 16;
    private static final int ROW_GAP = 2;

    /**
     * Vertical bands: text row at 154, preview at 176, footer buttons at 198, so an 18-pixel
     * button ends at 216, inside H = 220.
     */
    private static final int BODY_Y = CONTENT_TOP + 134;
    private static final int PREVIEW_Y = BODY_Y + 22;
    private static final int FOOTER_Y = PREVIEW_Y + 22;
    private static final int ACTION_BTN = 18;

    /**
     * Initial contents of the body text box; null is stored as an empty string.
     */
    private final String selectedText;
    private final Consumer<String> onInsert;

    /**
     * Effect entries in the order they are passed to MarkupWriter. selectedIndex is -1 for no
     * selection and is otherwise kept within range by removeEffect and the add handlers.
     */
    private final List<EffectEntry> active = new ArrayList<>();
    private int selectedIndex = -1;
    private boolean picking;
    /**
     * Name of the last preset added from the Presets tab; composeMarkup uses it to emit the short
     * preset tag.
     */
    private String sourcePreset;

    /**
     * Parallel to active: entry i of each list is the select and remove button for active.get(i),
     * filled in addActiveList and positioned in alignActiveList.
     */
    private final List<Widget> rowSelect = new ArrayList<>();
    private final List<Widget> rowRemove = new ArrayList<>();
    /**
     * Index-aligned pairs of control and label for the selected entry's parameters, filled by
     * ParamPanel.addWidgets.
     */
    private final List<ParamRow> paramRows = new ArrayList<>();
    private final List<Widget> paramLabels = new ArrayList<>();

    /**
     * Mode-specific widgets are reset to null on each rebuild and are non-null only in the mode
     * that created them.
     */
    private Widget addBtn;
    private Widget insertBtn;
    private Widget cancelBtn;
    private Widget backBtn;
    private Widget tabEffects;
    private Widget tabPresets;

    private TextBox bodyBox;
    private PickerPanel pickerPanel;
    private PanelScrollBar pickerBar;
    private ParamPanel paramPanel;
    private PanelScrollBar paramBar;
    /**
     * Which picker tab is showing. It is kept across rebuilds, so switching tabs only needs a
     * refresh.
     */
    private boolean pickerPresetMode;

    /**
     * Target of the font picker: the entry and parameter key that receive the chosen font value. A
     * non-null entry overrides every other mode.
     */
    private EffectEntry fontPickEntry;
    private String fontPickKey;
    private FontPickerPanel fontPickerPanel;
    private PanelScrollBar fontPickerBar;
    private Widget fontBackBtn;

    public ComposerScreen(String selectedText, Consumer<String> onInsert) {
        this.selectedText = selectedText == null ? "" : selectedText;
        this.onInsert = onInsert;
    }

    @Override
    public boolean onInit() {
        setSize(W, H);
        return true;
    }

    @Override
    public void addWidgets() {
        // Clearing the lists and nulling the fields stops stale widgets from an earlier mode being
        // positioned or kept.
        rowSelect.clear();
        rowRemove.clear();
        paramRows.clear();
        paramLabels.clear();
        pickerPanel = null;
        tabPresets = null;
        tabEffects = null;
        backBtn = null;
        addBtn = null;
        pickerBar = null;
        paramPanel = null;
        paramBar = null;
        fontBackBtn = null;
        fontPickerPanel = null;
        fontPickerBar = null;

        // The same priority order as alignWidgets. Each branch creates exactly the fields its
        // align method dereferences.
        if (fontPickEntry != null) {
            addFontPicker();
        } else if (picking) {
            addPicker();
        } else {
            addActiveList();
            addParamColumn();
        }

        // The text box is created only once and re-added on every rebuild, so typed text survives
        // mode switches and row clicks.
        if (bodyBox == null) {
            bodyBox = new TextBox(this);
            bodyBox.ghostText = "Preview";
            bodyBox.setText(selectedText, false);
        }
        add(bodyBox);

        // Insert composes markup from the current text and active list before closing, so the
        // callback receives the final state.
        insertBtn = new SimpleButton(this, class_2561.method_43470("Insert"), Icons.ACCEPT, (b, mb) -> {
            onInsert.accept(composeMarkup(bodyBox.getText()));
            closeGui(true);
        });
        cancelBtn = new SimpleButton(this, class_2561.method_43470("Cancel"), Icons.CANCEL, (b, mb) -> closeGui(true));
        add(insertBtn);
        add(cancelBtn);
    }

    private void addActiveList() {
        for (int i = 0; i < active.size(); i++) {
            // The index is captured per row; any removal triggers a rebuild, which renumbers the
            // rows.
            final int idx = i;
            final String effectName = active.get(i).name();

            SimpleTextButton select = new SimpleTextButton(this, class_2561.method_43470(effectName), Icon.empty()) {
                @Override
                public boolean renderTitleInCenter() {
                    return false;
                }

                @Override
                public void drawBackground(class_332 g, Theme theme, int x, int y, int w, int h) {
                    // The selected row is drawn with the hover style so it stands out without any
                    // extra widget.
                    theme.drawButton(g, x, y, w, h, selectedIndex == idx ? WidgetType.MOUSE_OVER : WidgetType.NORMAL);
                }

                @Override
                public void onClicked(MouseButton button) {
                    // A right-click on a row removes it, the same as its x button; any other
                    // button selects the row and rebuilds so the parameter column follows.
                    if (button.isRight()) {
                        removeEffect(idx);
                    } else {
                        selectedIndex = idx;
                        ComposerScreen.this.refreshWidgets();
                    }
                }

                @Override
                public void addMouseOverText(TooltipList list) {
                    String d = EffectDescriptions.get(effectName);
                    if (!d.isEmpty()) {
                        list.add(class_2561.method_43470(d));
                    }
                }
            };

            SimpleTextButton remove = new SimpleTextButton(this, class_2561.method_43470("x"), Icon.empty()) {
                @Override
                public void onClicked(MouseButton button) {
                    removeEffect(idx);
                }
            };

            add(select);
            add(remove);
            rowSelect.add(select);
            rowRemove.add(remove);
        }

        addBtn = new SimpleTextButton(this, class_2561.method_43470("+ Add effect"), Icon.empty()) {
            @Override
            public void onClicked(MouseButton button) {
                // The picker always opens on the Effects tab.
                pickerPresetMode = false;
                picking = true;
                ComposerScreen.this.refreshWidgets();
            }
        };
        add(addBtn);
    }

    private void addParamColumn() {
        // Without a valid selection no parameter panel is made; alignParamColumn then sees a null
        // panel and skips the column.
        if (selectedIndex < 0 || selectedIndex >= active.size()) {
            return;
        }
        paramPanel = new ParamPanel(this);
        paramBar = new PanelScrollBar(this, ScrollBar.Plane.VERTICAL, paramPanel);
        add(paramPanel);
        add(paramBar);
    }

    private void addPicker() {
        pickerPanel = new PickerPanel(this);
        pickerBar = new PanelScrollBar(this, ScrollBar.Plane.VERTICAL, pickerPanel);
        add(pickerPanel);
        add(pickerBar);

        backBtn = new SimpleTextButton(this, class_2561.method_43470("< Back"), Icon.empty()) {
            // Back leaves the picker without changing the active list.
            @Override
            public void onClicked(MouseButton button) {
                picking = false;
                ComposerScreen.this.refreshWidgets();
            }

            @Override
            public void drawBackground(class_332 g, Theme theme, int x, int y, int w, int h) {
                theme.drawButton(g, x, y, w, h, WidgetType.NORMAL);
            }
        };
        tabEffects = new SimpleTextButton(this, class_2561.method_43470("Effects"), Icon.empty()) {
            @Override
            public void onClicked(MouseButton button) {
                pickerPresetMode = false;
                ComposerScreen.this.refreshWidgets();
            }

            @Override
            public void drawBackground(class_332 g, Theme theme, int x, int y, int w, int h) {
                theme.drawButton(g, x, y, w, h, !pickerPresetMode ? WidgetType.MOUSE_OVER : WidgetType.NORMAL);
            }
        };
        tabPresets = new SimpleTextButton(this, class_2561.method_43470("Presets"), Icon.empty()) {
            @Override
            public void onClicked(MouseButton button) {
                pickerPresetMode = true;
                ComposerScreen.this.refreshWidgets();
            }

            @Override
            public void drawBackground(class_332 g, Theme theme, int x, int y, int w, int h) {
                theme.drawButton(g, x, y, w, h, pickerPresetMode ? WidgetType.MOUSE_OVER : WidgetType.NORMAL);
            }
        };
        add(backBtn);
        add(tabEffects);
        add(tabPresets);
    }

    /**
     * Opens the full-panel font picker.
     */
    public void openFontPicker(EffectEntry entry, String key) {
        // Once stored, the next rebuild replaces the whole upper area with the font list until a
        // font or Back is clicked.
        this.fontPickEntry = entry;
        this.fontPickKey = key;
        refreshWidgets();
    }

    private void addFontPicker() {
        fontPickerPanel = new FontPickerPanel(this);
        fontPickerBar = new PanelScrollBar(this, ScrollBar.Plane.VERTICAL, fontPickerPanel);
        add(fontPickerPanel);
        add(fontPickerBar);
        fontBackBtn = new SimpleTextButton(this, class_2561.method_43470("< Back"), Icon.empty()) {
            @Override
            public void onClicked(MouseButton button) {
                // Both fields are cleared so addWidgets falls through to the default view.
                fontPickEntry = null;
                fontPickKey = null;
                ComposerScreen.this.refreshWidgets();
            }

            @Override
            public void drawBackground(class_332 g, Theme theme, int x, int y, int w, int h) {
                theme.drawButton(g, x, y, w, h, WidgetType.NORMAL);
            }
        };
        add(fontBackBtn);
    }

    private void removeEffect(int idx) {
        // Selection repair after removal. With size 4, selected 3 and idx 1, the new size is 3 and
        // the selection clamps to 2. With selected 2 and idx 0, the selection shifts to 1 and
        // still marks the same entry. With selected equal to idx and not last, the index stays and
        // now marks the following entry.
        active.remove(idx);
        if (active.isEmpty()) {
            selectedIndex = -1;
        } else if (selectedIndex >= active.size()) {
            selectedIndex = active.size() - 1;
        } else if (selectedIndex > idx) {
            selectedIndex--;
        }
        refreshWidgets();
    }

    private String composeMarkup(String body) {
        // Comparing both sides with an empty body checks whether the active list still renders
        // exactly like a fresh expansion of the preset. If it does, the compact form is used; for
        // preset fire and body Hi this gives "<fire>Hi</fire>". Any edit, addition or removal
        // makes the strings differ, and the full markup is written instead.
        if (sourcePreset != null
                && MarkupWriter.compose(active, "")
                .equals(MarkupWriter.compose(PresetApplier.expand(sourcePreset), ""))) {
            return "<" + sourcePreset + ">" + body + "</" + sourcePreset + ">";
        }
        return MarkupWriter.compose(active, body);
    }

    private void refreshPreview() {
    }

    @Override
    public void alignWidgets() {
        // The text box starts at x 40, leaving room for the "Text:" label, and spans 320 - 12 - 34
        // = 274 pixels.
        bodyBox.setPosAndSize(PAD + 34, BODY_Y, W - PAD * 2 - 34, 16);
        // Insert sits at x 296 and Cancel at 274, with 4 pixels between them.
        insertBtn.setPosAndSize(W - PAD - ACTION_BTN, FOOTER_Y, ACTION_BTN, ACTION_BTN);
        cancelBtn.setPosAndSize(W - PAD - ACTION_BTN * 2 - 4, FOOTER_Y, ACTION_BTN, ACTION_BTN);

        // Must mirror the branch order in addWidgets, since only the current mode's fields are
        // non-null.
        if (fontPickEntry != null) {
            alignFontPicker();
        } else if (picking) {
            alignPicker();
        } else {
            alignActiveList();
            alignParamColumn();
        }
    }

    private void alignFontPicker() {
        // Worked sizes: inner width 308, list top 38, list height 154 - 38 - 6 = 110; the panel is
        // 300 wide with the 8-pixel bar at x 306.
        int innerW = W - PAD * 2;
        fontBackBtn.setPosAndSize(PAD, CONTENT_TOP, 54, 16);
        int listTop = CONTENT_TOP + 18;
        int listH = BODY_Y - listTop - PAD;
        fontPickerPanel.setPosAndSize(PAD, listTop, innerW - 8, listH);
        // The panel is sized first and then told to align, because its rows take their width from
        // the panel.
        fontPickerPanel.alignWidgets();
        fontPickerBar.setPosAndSize(W - PAD - 8, listTop, 8, listH);
    }

    private void alignActiveList() {
        for (int i = 0; i < rowSelect.size(); i++) {
            // Rows are 18 pixels apart from y 20; for row 2, y = 56. Each select button is 108
            // wide, and the remove button sits at x 116 and ends at 130, the left column's right
            // edge.
            int rowY = CONTENT_TOP + i * (ROW_H + ROW_GAP);
            rowSelect.get(i).setPosAndSize(PAD, rowY, LEFT_W - 16, ROW_H);
            rowRemove.get(i).setPosAndSize(PAD + LEFT_W - 14, rowY, 14, ROW_H);
        }
        // The add button sits just below the last row; active.size() equals the row count here.
        int addY = CONTENT_TOP + active.size() * (ROW_H + ROW_GAP);
        addBtn.setPosAndSize(PAD, addY, LEFT_W, ROW_H);
    }

    private void alignParamColumn() {
        if (paramPanel == null) {
            return;
        }
        // Height is 154 - 6 - 20 = 128. The panel is 166 wide and leaves 8 pixels for the bar at x
        // 306.
        int listH = BODY_Y - PAD - CONTENT_TOP;
        paramPanel.setPosAndSize(RIGHT_X, CONTENT_TOP, RIGHT_W - 8, listH);
        paramPanel.alignWidgets();
        paramBar.setPosAndSize(W - PAD - 8, CONTENT_TOP, 8, listH);
    }

    private void alignPicker() {
        int innerW = W - PAD * 2;
        backBtn.setPosAndSize(PAD, CONTENT_TOP, 54, 16);
        // Tabs start at y 38, each 153 wide ((308 - 2) / 2). Presets begins at x 161, and the list
        // below runs from 56 with height 92.
        int tabsTop = CONTENT_TOP + ROW_H + 2;
        int tabW = (innerW - 2) / 2;
        tabEffects.setPosAndSize(PAD, tabsTop, tabW, 16);
        tabPresets.setPosAndSize(PAD + tabW + 2, tabsTop, innerW - tabW - 2, 16);
        int listTop = tabsTop + ROW_H + 2;
        int listH = BODY_Y - listTop - PAD;
        pickerPanel.setPosAndSize(PAD, listTop, innerW - 8, listH);
        pickerPanel.alignWidgets();
        pickerBar.setPosAndSize(W - PAD - 8, listTop, 8, listH);
    }

    @Override
    public boolean drawDefaultBackground(class_332 g) {
        return true;
    }

    @Override
    public void drawForeground(class_332 g, Theme theme, int x, int y, int w, int h) {
        // The base foreground draws first; the header, rules and preview are then painted over it.
        super.drawForeground(g, theme, x, y, w, h);

        theme.drawString(g, "EmbersText Composer", x + PAD, y + PAD, Color4I.WHITE, 0);
        Color4I.DARK_GRAY.draw(g, x + PAD, y + CONTENT_TOP - 4, w - PAD * 2, 1);

        // The vertical divider at x 134 appears only in the two-pane view, since both pickers use
        // the full width.
        if (!picking && fontPickEntry == null) {
            Color4I.DARK_GRAY.draw(g, x + DIVIDER_X, y + CONTENT_TOP, 1, BODY_Y - CONTENT_TOP - PAD);
        }
        Color4I.DARK_GRAY.draw(g, x + PAD, y + BODY_Y - 5, w - PAD * 2, 1);

        theme.drawString(g, "Text:", x + PAD, y + BODY_Y + 4, Color4I.GRAY, 0);
        theme.drawString(g, "Preview:", x + PAD, y + PREVIEW_Y, Color4I.GRAY, 0);
        String body = bodyBox.getText();
        // An empty body shows a placeholder. Otherwise markup is composed again every frame from
        // the current text and active list.
        if (body.isEmpty()) {
            theme.drawString(g, "Preview", x + PAD + 50, y + PREVIEW_Y, Color4I.GRAY, 0);
        } else {
            String markup = composeMarkup(body);
            g.method_51439(class_310.method_1551().field_1772,
                    class_2561.method_43470(markup), x + PAD + 50, y + PREVIEW_Y, -1, false);
        }
    }

    /**
     * Holds one parameter control; its label lives at the same index in paramLabels.
     */
    private static final class ParamRow {
        final Widget control;

        ParamRow(Widget control) {
            this.control = control;
        }
    }

    /**
     * Parameter name label whose tooltip shows the description when it is non-empty. Text is
     * centered vertically: in a 16-high row it is drawn at y + 4.
     */
    private static final class ParamLabelWidget extends Widget {
        private final String text;
        private final String description;

        ParamLabelWidget(Panel parent, String text, String description) {
            super(parent);
            this.text = text;
            this.description = description;
        }

        @Override
        public void draw(class_332 g, Theme theme, int x, int y, int w, int h) {
            theme.drawString(g, text, x, y + (h - 8) / 2, Color4I.WHITE, 0);
        }

        @Override
        public void addMouseOverText(TooltipList list) {
            if (!description.isEmpty()) {
                list.add(class_2561.method_43470(description));
            }
        }
    }

    /**
     * Scrollable list for the add picker; the tab chosen at rebuild time decides whether effects
     * or presets are listed. The clip flags stop off-screen rows from drawing or taking clicks.
     */
    private final class PickerPanel extends Panel {
        PickerPanel(Panel parent) {
            super(parent);
            setOnlyRenderWidgetsInside(true);
            setOnlyInteractWithWidgetsInside(true);
        }

        @Override
        public void addWidgets() {
            if (pickerPresetMode) {
                addPresetWidgets();
            } else {
                addEffectWidgets();
            }
        }

        private void addEffectWidgets() {
            // The Font entry is always first and is built by FontComposerEntry, not taken from
            // SupportedEffects.
            add(new SimpleTextButton(this, class_2561.method_43470("Font"), Icon.empty()) {
                @Override
                public boolean renderTitleInCenter() {
                    return false;
                }

                @Override
                public void onClicked(MouseButton button) {
                    // A new entry is selected and the picker closes, so the rebuild opens its
                    // parameters at once.
                    active.add(FontComposerEntry.create());
                    selectedIndex = active.size() - 1;
                    picking = false;
                    ComposerScreen.this.refreshWidgets();
                }

                @Override
                public void addMouseOverText(TooltipList list) {
                    String d = EffectDescriptions.get("font");
                    if (!d.isEmpty()) {
                        list.add(class_2561.method_43470(d));
                    }
                }
            });

            // One button per supported effect, in the iteration order of the returned map.
            for (Map.Entry<String, ParamSchema> e : SupportedEffects.all().entrySet()) {
                String name = e.getKey();
                ParamSchema schema = e.getValue();
                add(new SimpleTextButton(this, class_2561.method_43470(name), Icon.empty()) {
                    @Override
                    public boolean renderTitleInCenter() {
                        return false;
                    }

                    @Override
                    public void onClicked(MouseButton button) {
                        active.add(new EffectEntry(name, schema));
                        selectedIndex = active.size() - 1;
                        picking = false;
                        ComposerScreen.this.refreshWidgets();
                    }

                    @Override
                    public void addMouseOverText(TooltipList list) {
                        String d = EffectDescriptions.get(name);
                        if (!d.isEmpty()) {
                            list.add(class_2561.method_43470(d));
                        }
                    }
                });
            }
        }

        private void addPresetWidgets() {
            SortedSet<String> names = PresetRegistry.names();
            // With no presets, a plain label row stands in for the list so the panel is not blank.
            if (names.isEmpty()) {
                add(new Widget(this) {
                    @Override
                    public void draw(class_332 g, Theme theme, int x, int y, int w, int h) {
                        theme.drawString(g, "No presets available",
                                x, y + (h - 8) / 2, Color4I.GRAY, 0);
                    }
                });
                return;
            }
            for (String presetName : names) {
                add(new SimpleTextButton(this, class_2561.method_43470(presetName), Icon.empty()) {
                    @Override
                    public boolean renderTitleInCenter() {
                        return false;
                    }

                    @Override
                    public void onClicked(MouseButton button) {
                        // The preset's entries are appended after existing ones, and the last one
                        // is selected. If the result is empty, selection becomes -1.
                        List<EffectEntry> expanded = PresetApplier.expand(presetName);
                        active.addAll(expanded);
                        sourcePreset = presetName;
                        selectedIndex = active.isEmpty() ? -1 : active.size() - 1;
                        picking = false;
                        ComposerScreen.this.refreshWidgets();
                    }
                });
            }
        }

        @Override
        public void alignWidgets() {
            // Rows are stacked 18 pixels apart at full panel width; the scroll bar works from this
            // content height.
            int y = 0;
            for (Widget w : widgets) {
                w.setPosAndSize(0, y, width, ROW_H);
                y += ROW_H + ROW_GAP;
            }
        }

    }

    private final class FontPickerPanel extends Panel {
        FontPickerPanel(Panel parent) {
            super(parent);
            setOnlyRenderWidgetsInside(true);
            setOnlyInteractWithWidgetsInside(true);
        }

        @Override
        public void addWidgets() {
            // Each font option's title is styled with its own preview font, so the list shows what
            // each font looks like.
            for (FontCatalog.FontOption opt : FontCatalog.options()) {
                add(new SimpleTextButton(this,
                        class_2561.method_43470(opt.label()).method_27694(s -> s.method_27704(opt.previewFont())),
                        Icon.empty()) {
                    @Override
                    public boolean renderTitleInCenter() {
                        return false;
                    }

                    @Override
                    public void onClicked(MouseButton button) {
                        // The chosen value is written to the stored key only if a target entry is
                        // set; the picker then closes in either case.
                        if (fontPickEntry != null) {
                            fontPickEntry.set(fontPickKey, opt.value());
                        }
                        fontPickEntry = null;
                        fontPickKey = null;
                        ComposerScreen.this.refreshWidgets();
                    }
                });
            }
        }

        @Override
        public void alignWidgets() {
            int y = 0;
            for (Widget w : widgets) {
                w.setPosAndSize(0, y, width, ROW_H);
                y += ROW_H + ROW_GAP;
            }
        }
    }

    private final class ParamPanel extends Panel {
        ParamPanel(Panel parent) {
            super(parent);
            setOnlyRenderWidgetsInside(true);
            setOnlyInteractWithWidgetsInside(true);
        }

        @Override
        public void addWidgets() {
            // Cleared here as well because the panel can rebuild its own children without the
            // outer addWidgets running.
            paramRows.clear();
            paramLabels.clear();
            if (selectedIndex < 0 || selectedIndex >= active.size()) {
                return;
            }
            EffectEntry entry = active.get(selectedIndex);
            // One label and control per parameter definition, in schema order. Each control gets
            // refreshPreview as its change callback.
            for (ParamDef<?> def : entry.schema().defs()) {
                ParamControl c = ParamControlFactory.create(this, def, entry, ComposerScreen.this::refreshPreview);
                Widget w = c.widget();
                ParamLabelWidget label = new ParamLabelWidget(this, def.canonical(), def.description());
                add(label);
                add(w);
                paramRows.add(new ParamRow(w));
                paramLabels.add(label);
            }
        }

        @Override
        public void alignWidgets() {
            // Labels take a fixed 70 pixels and controls take the rest; with the usual panel width
            // of 166, controls are 96 wide.
            int controlX = LABEL_W;
            int controlW = width - LABEL_W;
            int y = 0;
            for (int i = 0; i < paramRows.size(); i++) {
                ParamRow row = paramRows.get(i);
                Widget label = paramLabels.get(i);
                label.setPosAndSize(0, y, LABEL_W, ROW_H);
                row.control.setPosAndSize(controlX, y, controlW, ROW_H);
                // A control that is itself a panel needs an explicit align so its children follow
                // its new bounds.
                if (row.control instanceof Panel p) {
                    p.alignWidgets();
                }
                y += ROW_H + ROW_GAP;
            }
        }

        /**
         * Left empty so the parameter area has no panel background of its own.
         */
        @Override
        public void drawBackground(class_332 g, Theme theme, int x, int y, int w, int h) {
        }
    }
}
