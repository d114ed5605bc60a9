/*
 * A Swing control panel that edits the level of a running GameEditorImpl. Each button wraps its
 * job as a Step and hands it to post, which queues it with Gdx.app.postRunnable. After the step,
 * post can rebuild the body, joint, tween and name lists from the world and level, then reloads
 * the property fields from the first selected body. Field values are read when the step runs, not
 * when the button is clicked. Numbers are parsed with f, so a bad entry throws inside the step and
 * post just prints it.
 */
package com.obsabex.cannonbash.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.obsabex.alphagame.model.AnimateJointRevolute;
import com.obsabex.alphagame.model.Defines;
import com.obsabex.alphagame.model.Level;
import com.obsabex.alphagame.model.MappableBody;
import com.obsabex.alphagame.model.MappableJoint;
import com.obsabex.alphagame.model.MappableJointRevolute;
import com.obsabex.alphagame.model.TweenDefinition;
import com.obsabex.alphagame.util.TweenAccessorBody;
import com.obsabex.alphagame.util.Util;
import com.obsabex.cannonbash.model.GameTypes;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The level editor's control panel: one control per public job of ScreenLevelEditorImpl. Every
 * call into the editor is posted to the render thread. LwjglCanvas renders on the AWT event
 * thread, so the posted steps and the editor's callbacks also fill the Swing fields.
 */
public class PanelLevelEditor extends JPanel implements ScreenLevelEditorImpl.IBodySelectedListener
{
    /**
     * Like Runnable, but may throw checked exceptions, such as a failed file read; post catches
     * them.
     */
    interface Step { void run() throws Exception; }

    final GameEditorImpl mGame;
    /**
     * Holds every button by its text, so a later button with the same text replaces the earlier
     * entry.
     */
    final Map<String, JButton> mButtons = new HashMap<String, JButton>();

    /**
     * mShape, mNewStatic and mNewBreakable apply only to the next body New creates; the checkboxes
     * below them edit bodies already selected.
     */
    final JComboBox<String> mShape = new JComboBox<String>(Defines.shapeTypesAsStringArray());
    final JCheckBox mNewStatic = new JCheckBox("static", true), mNewBreakable = new JCheckBox("breakable");
    /**
     * Body rows follow the world's body iteration order, which gives the index passed to
     * selectBodyByIndex; joint rows follow the level's joint list.
     */
    final DefaultListModel<String> mBodyItems = new DefaultListModel<String>(), mJointItems = new DefaultListModel<String>();
    final JList<String> mBodies = new JList<String>(mBodyItems), mJoints = new JList<String>(mJointItems);

    final JCheckBox mStatic = new JCheckBox("static"), mBreakable = new JCheckBox("breakable"), mActive = new JCheckBox("active");
    /**
     * mTexture starts empty and receives the texture names once the game has its texture mapping.
     */
    final JComboBox<String> mGameType = new JComboBox<String>(GameTypes.gameTypesAsStringArraySorted()), mTexture = new JComboBox<String>();
    final JTextField mName = field(8), mX = field(3), mY = field(3), mWidth = field(3), mHeight = field(3), mRotation = field(3),
        mDensity = field(3), mFriction = field(3), mRestitution = field(3), mUnmapped = field(18);
    /**
     * Indices 0, 1 and 2 choose translate, rotate and scale for the arrow buttons.
     */
    final JComboBox<String> mArrowMode = new JComboBox<String>(new String[] { "translate", "rotate", "scale" });
    final JTextField mLevelWidth = field(3), mLevelHeight = field(3);

    final JTextField mJointName = field(6), mAnchorX = field(3), mAnchorY = field(3), mMotorSpeed = field(3), mTorque = field(3),
        mLower = field(3), mUpper = field(3);
    /**
     * These boxes, and mTweenBody, list only bodies that have names, and are rebuilt on every list
     * refresh.
     */
    final JComboBox<String> mBody0 = new JComboBox<String>(), mBody1 = new JComboBox<String>();
    final JCheckBox mMotor = new JCheckBox("motor"), mLimit = new JCheckBox("limits");

    final JTextField mTweenName = field(6), mDuration = field(3), mDelay = field(3), mRepeat = field(3), mYoyo = field(3), mTuples = field(12);
    /**
     * mTweens holds tween names in the level's tween order; Delete tween relies on that order to
     * find a tween by its index.
     */
    final JComboBox<String> mTweenBody = new JComboBox<String>(), mProperty = new JComboBox<String>(TweenAccessorBody.getTweenPropertyIds()),
        mTweens = new JComboBox<String>();

    public PanelLevelEditor(GameEditorImpl game)
    {
        mGame = game;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Run, Reset and Keep call the screen's scene jobs directly; Open and Save first ask for a
        // file on the event thread.
        row(button("Run", () -> screen().startScene()), button("Reset", () -> screen().resetSceneFromMemory()),
            button("Keep", () -> screen().saveSceneToMemory()), chooser("Open", true), chooser("Save", false));
        row("new body", mShape, mNewStatic, mNewBreakable,
            button("New", () -> screen().createNewBody(mNewStatic.isSelected(), mNewBreakable.isSelected(), (String)mShape.getSelectedItem())));
        add(scrolled(mBodies, 6));
        row(mStatic, mBreakable, mActive, "type", mGameType);
        row("texture", mTexture, "name", mName);
        row("x", mX, "y", mY, "w", mWidth, "h", mHeight, "rotation", mRotation);
        row("density", mDensity, "friction", mFriction, "restitution", mRestitution);
        // Apply sends every field at once, so the selected bodies get all the shown values, not
        // only the changed ones. One number that cannot be parsed aborts the whole update.
        row("unmapped", mUnmapped, button("Apply", () -> screen().updateSelectedBodies(mStatic.isSelected(), mBreakable.isSelected(),
            mActive.isSelected(), (String)mGameType.getSelectedItem(), (String)mTexture.getSelectedItem(), mName.getText(), f(mX), f(mY),
            f(mWidth), f(mHeight), f(mRotation), f(mDensity), f(mFriction), f(mRestitution), mUnmapped.getText())));
        // Direction indices 0 to 3 stand for left, up, right and down inside arrow.
        row(arrow("Left", 0), arrow("Up", 1), arrow("Right", 2), arrow("Down", 3), mArrowMode,
            button("Clone", () -> screen().cloneBodySelected()), button("Delete", () -> screen().deleteSelectedBodies()));
        row("level width", mLevelWidth, "height", mLevelHeight,
            button("Size", () -> screen().updateLevelProperties(f(mLevelWidth), f(mLevelHeight))));

        add(scrolled(mJoints, 3));
        row("joint", mJointName, mBody0, mBody1, "anchor", mAnchorX, mAnchorY);
        row(mMotor, "speed", mMotorSpeed, "torque", mTorque, mLimit, mLower, mUpper, button("Add joint", () -> {
            // The joint is always built as revolute. Its body names come from the two boxes and
            // are null when no named body exists.
            MappableJointRevolute joint = new MappableJointRevolute();
            joint.setType(MappableJoint.TYPE_REVOLUTE);
            joint.setName(mJointName.getText());
            joint.setBodyName0((String)mBody0.getSelectedItem());
            joint.setBodyName1((String)mBody1.getSelectedItem());
            joint.setAnchorX(f(mAnchorX));
            joint.setAnchorY(f(mAnchorY));
            joint.setEnableMotor(mMotor.isSelected());
            joint.setMotorSpeed(f(mMotorSpeed));
            joint.setMaxMotorTorque(f(mTorque));
            joint.setEnableLimit(mLimit.isSelected());
            joint.setLowerAngle(f(mLower));
            joint.setUpperAngle(f(mUpper));
            // As the parser does, every revolute joint carries its animation, which the exporter writes.
            joint.setAnimateJoint(new AnimateJointRevolute());
            screen().createNewJointRevolute(joint);
        }));

        row("tween", mTweenName, mTweenBody, mProperty);
        row("duration", mDuration, "delay", mDelay, "repeat", mRepeat, "yoyo", mYoyo);
        row("tuples", mTuples, button("Add tween", () -> {
            TweenDefinition tween = new TweenDefinition();
            tween.setName(mTweenName.getText());
            tween.setBodyNameTarget((String)mTweenBody.getSelectedItem());
            String property = (String)mProperty.getSelectedItem();
            // The property's name is turned into its numeric id for the tween.
            tween.setTweeningOnPropertyId(TweenAccessorBody.tweenStringToPropertyId(property));
            tween.setDuration(f(mDuration));
            tween.setDelay(f(mDelay));
            // Repeat and yoyo counts must be whole numbers: "1.5" throws NumberFormatException,
            // and the tween is not added.
            tween.setNumTimesRepeat(Integer.parseInt(mRepeat.getText().trim()));
            tween.setNumTimesRepeatYoYo(Integer.parseInt(mYoyo.getText().trim()));
            // The XY properties tween two values at once, the others one.
            tween.setTupleDimension(property.contains("XY") ? 2 : 1);
            // Tuples are parsed with the tuple dimension set just above, so an XY tween reads its
            // text as pairs.
            tween.setTuples(TweenDefinition.deserializeTuples(tween.getTupleDimension(), mTuples.getText()));
            screen().createNewTween(tween);
        }));
        // With no tween chosen the index is -1, so get throws and post reports it; nothing is
        // deleted.
        row("tweens", mTweens, button("Delete tween", () -> screen().deleteTween(level().getTweens().get(mTweens.getSelectedIndex()))));

        // Numeric fields start at "0", so a joint or tween can be added without typing every
        // number.
        for (JTextField field : new JTextField[] { mDuration, mDelay, mRepeat, mYoyo, mAnchorX, mAnchorY, mMotorSpeed, mTorque, mLower, mUpper })
            field.setText("0");

        mBodies.addListSelectionListener(e -> {
            // The index is captured when the event arrives, because the step runs later on the
            // render thread.
            final int index = mBodies.getSelectedIndex();
            // Only the last event of a selection gesture counts. An index of -1, left by a cleared
            // selection such as during a list rebuild, is ignored.
            if (!e.getValueIsAdjusting() && index >= 0)
                post(() -> screen().selectBodyByIndex(index), false);
        });
        mJoints.addListSelectionListener(e -> {
            final int index = mJoints.getSelectedIndex();
            if (!e.getValueIsAdjusting() && index >= 0)
                post(() -> showJoint(screen().getJointByIndex(index)), false);
        });

        // The editor and its level exist once the canvas has created the game.
        post(() -> {
            // Registering the panel as listener sends the editor's selection callbacks to
            // onBodySelected and onDoubleClick. onLevelLoaded then fills the lists for the first
            // time.
            mTexture.setModel(new DefaultComboBoxModel<String>(mGame.getTextureMapping().getTextureNamesSorted()));
            screen().setBodySelectedListener(this);
            onLevelLoaded();
        }, false);
    }

    ScreenLevelEditorImpl screen()
    {
        // The screen is looked up on every call, not cached, because it exists only after the game
        // has been created.
        return mGame.getScreenLevelEditor();
    }

    private Level level()
    {
        return mGame.getBindLevel().getLevel();
    }

    /** Opens a level file in the editor. */
    void open(final File file)
    {
        post(() -> {
            // The file is read on the render thread, and a failed read throws before the old level
            // is touched.
            String data = Util.fileContentsToString(file.getPath());
            // The selected bodies are destroyed with the old level.
            screen().getSelectedBodies().clear();
            mGame.loadLevel(data);
            screen().onLevelLoaded();
        }, false);
    }

    /** Saves the editor's level to a file, in the game's level format. */
    void save(final File file)
    {
        // Export and write both happen on the render thread, so the file holds the scene as left
        // by any steps queued earlier.
        post(() -> Util.stringToFile(file, screen().exportSceneToString()), false);
    }

    /**
     * Runs the step on the render thread, then shows the first selected body's properties and,
     * when asked, the level's lists again. A failed step is reported and the editor goes on.
     */
    void post(final Step step, final boolean refreshLists)
    {
        // postRunnable queues the step behind those already posted, so steps run one at a time in
        // the order they were posted.
        Gdx.app.postRunnable(() -> {
            try
            {
                // A step that throws skips both refreshes, and the fields keep showing the state
                // from before the step.
                step.run();
                if (refreshLists)
                    onLevelLoaded();
                // Only the first selected body's properties are shown, even when several bodies
                // are selected.
                if (!screen().getSelectedBodies().isEmpty())
                    onBodySelected(screen().getSelectedBodies().get(0));
            }
            catch (Exception ex)
            {
                // Catching here keeps one bad input from ending the render loop; Errors are not
                // caught and still propagate.
                ex.printStackTrace();
            }
        });
    }

    public void onBodySelected(Body body)
    {
        // The body's user data must be its MappableBody; every field is read from it, not from the
        // Box2D body.
        MappableBody mappable = (MappableBody)body.getUserData();
        mStatic.setSelected(mappable.getKineticType() == Defines.KINETIC_TYPE_STATIC);
        mBreakable.setSelected(mappable.getDestroyOnTap());
        mActive.setSelected(mappable.getActive());
        mGameType.setSelectedItem(mappable.getGameType());
        mTexture.setSelectedItem(mappable.getTextureFileName());
        mName.setText(mappable.getName() == null ? "" : mappable.getName());
        // values and fields are paired by index, so both arrays must keep the same order: x, y,
        // width, height, rotation, density, friction, restitution.
        float[] values = { mappable.getOriginX(), mappable.getOriginY(), mappable.getWidth(), mappable.getHeight(), mappable.getRotation(),
            mappable.getDensity(), mappable.getFriction(), mappable.getRestitution() };
        JTextField[] fields = { mX, mY, mWidth, mHeight, mRotation, mDensity, mFriction, mRestitution };
        for (int i = 0; i < fields.length; i++)
            fields[i].setText(String.valueOf(values[i]));
        mUnmapped.setText(mappable.getUnmappedAttributes().getAttributesAsString());
    }

    public void onDoubleClick()
    {
        // Focusing the name field and selecting its text lets a double-clicked body be renamed by
        // just typing.
        mName.requestFocusInWindow();
        mName.selectAll();
    }

    public void onLevelLoaded()
    {
        mLevelWidth.setText(String.valueOf(level().getWidth()));
        mLevelHeight.setText(String.valueOf(level().getHeight()));
        // Both list models are cleared and refilled, which also drops their selections.
        mBodyItems.clear();
        Iterator<Body> iter = Util.getBodies(mGame.getWorld());
        while (iter.hasNext())
            mBodyItems.addElement(((MappableBody)iter.next().getUserData()).toStringEditor());
        mJointItems.clear();
        for (MappableJoint joint : level().getMappableJoints())
            mJointItems.addElement(joint.getName() + " (" + joint.getType() + ")");
        // Each box gets a new model, which starts on its first name, so an earlier choice is not
        // kept.
        String[] named = screen().getBodiesWithNames().toArray(new String[0]);
        for (JComboBox<String> box : new JComboBox[] { mBody0, mBody1, mTweenBody })
            box.setModel(new DefaultComboBoxModel<String>(named));
        // Rebuilt in the level's tween order so that Delete tween's index points at the same
        // tween.
        mTweens.removeAllItems();
        for (TweenDefinition tween : level().getTweens())
            mTweens.addItem(tween.getName());
    }

    private void showJoint(MappableJoint joint)
    {
        mJointName.setText(joint.getName());
        mBody0.setSelectedItem(joint.getBodyName0());
        mBody1.setSelectedItem(joint.getBodyName1());
        mAnchorX.setText(String.valueOf(joint.getAnchorX()));
        mAnchorY.setText(String.valueOf(joint.getAnchorY()));
        mMotor.setSelected(joint.getEnableMotor());
        mMotorSpeed.setText(String.valueOf(joint.getMotorSpeed()));
        mLimit.setSelected(joint.getEnableLimit());
        // Torque and angle limits are read only from revolute joints; for other types those three
        // fields keep their previous text.
        if (joint instanceof MappableJointRevolute)
        {
            MappableJointRevolute revolute = (MappableJointRevolute)joint;
            mTorque.setText(String.valueOf(revolute.getMaxMotorTorque()));
            mLower.setText(String.valueOf(revolute.getLowerAngle()));
            mUpper.setText(String.valueOf(revolute.getUpperAngle()));
        }
    }

    private JButton button(String text, Step step)
    {
        // Buttons built from a Step always rebuild the lists afterwards, since their jobs can add,
        // rename or remove bodies, joints or tweens.
        return button(text, e -> post(step, true));
    }

    private JButton button(String text, ActionListener action)
    {
        JButton button = new JButton(text);
        button.setMargin(new Insets(2, 6, 2, 6));
        button.addActionListener(action);
        mButtons.put(text, button);
        return button;
    }

    private JButton arrow(String text, final int direction)
    {
        // Example: Up in rotate mode passes false, true, false, false for the directions and
        // false, true, false for the modes.
        return button(text, () -> {
            int mode = mArrowMode.getSelectedIndex();
            screen().onBtnArrow(direction == 0, direction == 1, direction == 2, direction == 3, mode == 0, mode == 1, mode == 2);
        });
    }

    private JButton chooser(String text, final boolean open)
    {
        return button(text, e -> {
            // The chooser opens in assets, relative to the working directory; cancelling changes
            // nothing.
            JFileChooser chooser = new JFileChooser("assets");
            if ((open ? chooser.showOpenDialog(this) : chooser.showSaveDialog(this)) == JFileChooser.APPROVE_OPTION)
            {
                if (open)
                    open(chooser.getSelectedFile());
                else
                    save(chooser.getSelectedFile());
            }
        });
    }

    private void row(Object... items)
    {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 1));
        for (Object item : items)
            row.add(item instanceof String ? new JLabel((String)item) : (Component)item);
        add(row);
    }

    private static JScrollPane scrolled(JList<String> list, int rows)
    {
        // The visible row count sets the scroll pane's preferred height, so the body list shows 6
        // rows and the joint list 3.
        list.setVisibleRowCount(rows);
        return new JScrollPane(list);
    }

    private static JTextField field(int columns)
    {
        return new JTextField(columns);
    }

    private static float f(JTextField field)
    {
        // Whitespace is trimmed. An empty or non-numeric field throws NumberFormatException, which
        // post reports because f runs only inside steps.
        return Float.parseFloat(field.getText().trim());
    }
}
