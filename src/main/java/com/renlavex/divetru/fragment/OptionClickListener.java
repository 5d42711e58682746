/*
 * Handles clicks for a LibraryFragment, and the fixed kind value picks the action: 0 turns on
 * selection mode, 1 turns it off and clears the selection, 2 shares the selected media through a
 * system chooser, 3 shows a dialog with the selected media in a grid, and any other value opens a
 * settings dialog. Kinds 0 to 3 read or change the host's selecting flag, selectedItems, binding
 * or adapter, so the host must have these set up before a click arrives. Kinds 3 and above inflate
 * a layout, check each required child in order and throw a NullPointerException naming the first
 * one that is missing. Kinds 2 and 3 end by firing the host's cancel button programmatically.
 */
package com.renlavex.divetru.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewBindings;
import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.logic.MediaManager;
import com.google.android.gms.internal.measurement.F1_2;
import com.google.android.material.slider.Slider;
import dialogs.BitrateViews;
import app.feedback.DialogActionListener;
import app.feedback.DismissClickListener;
import app.feedback.PermissionRecoveryListener;
import dialogs.ToggleChangeListener;
import dialogs.WatermarkChangeListener;
import app.media.pipeline.PromoPreferences;
import loader.Analytics;

import java.util.ArrayList;
import java.util.Collections;

public final class OptionClickListener implements View.OnClickListener {
	
	/**
	 * Selects the branch in onClick. Every value other than 0 to 3 falls through to the settings
	 * dialog.
	 */
	public final int kind;
	
	/**
	 * Fragment whose selection state and views the actions work on. The settings branch only uses
	 * it to reach its activity.
	 */
	public final LibraryFragment host;
	
	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			// Kind 0 only sets the flag and redraws the selection UI. It leaves selectedItems
			// untouched.
			case 0:
				this.host.selecting = true;
				this.host.updateSelectionUi(this.host.binding);
				return;
			case 1:
				// Kind 1 resets both the mode and the chosen items, then refreshes the adapter so
				// it redraws with the selection now empty.
				this.host.selecting = false;
				this.host.selectedItems.clear();
				this.host.updateSelectionUi(this.host.binding);
				this.host.adapter.refresh();
				return;
			case 2: {
				// A copy is taken, so later changes to selectedItems, such as the clear done by
				// kind 1, cannot alter the list being shared.
				final ArrayList<MediaManager.Media> media = new ArrayList<>(this.host.selectedItems);
				int images = 0; int videos = 0;
				// Each item counts as exactly one image or one video. For example, three items
				// with one video give images 2, videos 1 and amount 3 in the logged event.
				for (MediaManager.Media item : media) {
					if (item.isVideo()) {
						videos += 1;
					} else images += 1;
				}
				// The cast requires the host's activity to be a MainActivity, and it fails
				// otherwise.
				Analytics.recordFirstUse(((MainActivity) this.host.requireActivity()).settings, "first_share");
				Analytics.logEvent("share",
				                   Pair.create("amount", media.size()),
				                   Pair.create("images", images),
				                   Pair.create("videos", videos));
				// An empty selection throws here, after the analytics calls above have already
				// run.
				if (media.isEmpty()) {
					throw new RuntimeException("Sharing empty mediaList");
				}
				else if (media.size() > 1) {
					// With more than one item, SEND_MULTIPLE carries a list of stream URIs. The
					// single-item branch below uses SEND with one URI.
					Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
					intent.setType("image/jpeg");
					ArrayList<Parcelable> uris = new ArrayList<>();
					for (MediaManager.Media item : media) {
						// The saved URI is preferred, and the import URI is used only when no
						// saved URI exists. The single-item branch applies the same rule.
						if (item.getSavedUri() != null) {
							uris.add(item.getSavedUri());
							continue;
						}
						uris.add(item.getImportUri());
					}
					intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
					// The chooser's title comes from a string resource, and the chooser lets the
					// user pick the receiving app.
					this.host.startActivity(Intent.createChooser(intent, this.host.getString(2131755310)));
				} else {
					Intent intent = new Intent("android.intent.action.SEND");
					intent.setType("image/jpeg");
					MediaManager.Media item = media.get(0);
					intent.putExtra("android.intent.extra.STREAM", item.getSavedUri() != null ? item.getSavedUri() : item.getImportUri());
					this.host.startActivity(Intent.createChooser(intent, this.host.getString(2131755310)));
				}
				// The chooser has already been started by this point, so firing the cancel button
				// no longer affects the list that was handed to it.
				this.host.binding.cancelButton.callOnClick();
				return;
			}
			case 3: {
				final AppCompatActivity context = (AppCompatActivity) this.host.getActivity();
				// This snapshot is handed to the adapter and the action listener, and both outlive
				// this click.
				final ArrayList<MediaManager.Media> media = new ArrayList<>(this.host.selectedItems);
				// Each required child is looked up in turn. The first missing one sets missingId to
				// its ID, so the exception below can name it.
				View layoutView = LayoutInflater.from(context).inflate(2131427375, null, false);
				int missingId;
				Button cancelButton = (Button) ViewBindings.findChildViewById(layoutView, 2131230866);
				if (cancelButton != null) {
					Button actionButton = (Button) ViewBindings.findChildViewById(layoutView, 2131230903);
					if (actionButton != null) {
						if ((TextView) ViewBindings.findChildViewById(layoutView, 2131230904) != null) {
							RecyclerView mediaList = (RecyclerView) ViewBindings.findChildViewById(layoutView, 2131230905);
							if (mediaList != null) {
								if ((TextView) ViewBindings.findChildViewById(layoutView, 2131231033) != null) {
									// The inflated root must be a ConstraintLayout, or this cast
									// throws.
									ConstraintLayout mountPoint = (ConstraintLayout) layoutView;
									AlertDialog.Builder builder = new AlertDialog.Builder(context);
									builder.setView(mountPoint);
									builder.setCancelable(true);
									AlertDialog dialog = builder.create();
									// The selected media are laid out in two columns.
									mediaList.setLayoutManager(new GridLayoutManager(context, 2));
									mediaList.setAdapter(new MediaAdapter(media, Collections.emptyList(), Collections.emptyList(), null, null));
									cancelButton.setOnClickListener(new DismissClickListener(dialog, 0));
									actionButton.setOnClickListener(new DialogActionListener(context, media, dialog));
									dialog.show();
									// The dialog is shown first, and then the host's cancel button
									// is fired. The dialog keeps working from its own copy of the
									// media.
									this.host.binding.cancelButton.callOnClick();
									return;
								}
								missingId = 2131231033;
							} else {
								missingId = 2131230905;
							}
						} else {
							missingId = 2131230904;
						}
					} else {
						missingId = 2131230903;
					}
				} else {
					missingId = 2131230866;
				}
				// The resource ID is turned into its resource name for the message. For example,
				// if the cancel button is found but 2131230903 is not, missingId holds 2131230903,
				// and the exception names that resource.
				String resourceName = layoutView.getResources().getResourceName(missingId);
				throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
			}
			default: {
				final AppCompatActivity context = (AppCompatActivity) this.host.getActivity();
				// This callback is handed to the listener of the example toggle below.
				final RunnableTask exampleCallback = new RunnableTask(3, this);
				
				// settings dialog
				View infoMountPoint = LayoutInflater.from(context).inflate(2131427378, null, false);
				// The same nested lookup pattern as kind 3 is used here, but with sixteen
				// children. Six of them are only tested for presence and are not kept.
				int missingId;
				ToggleButton bitrateToggle = (ToggleButton) ViewBindings.findChildViewById(infoMountPoint, 2131230810);
				if (bitrateToggle != null) {
					if ((TextView) ViewBindings.findChildViewById(infoMountPoint, 2131230815) != null) {
						if ((Barrier) ViewBindings.findChildViewById(infoMountPoint, 2131230816) != null) {
							Slider bitrateSlider = (Slider) ViewBindings.findChildViewById(infoMountPoint, 2131230822);
							if (bitrateSlider != null) {
								TextView bitrateLabel = (TextView) ViewBindings.findChildViewById(infoMountPoint, 2131230823);
								if (bitrateLabel != null) {
									Button dismissBtn = (Button) ViewBindings.findChildViewById(infoMountPoint, 2131230868);
									if (dismissBtn != null) {
										if ((TextView) ViewBindings.findChildViewById(infoMountPoint, 2131231033) != null) {
											Button feedbackBtn = (Button) ViewBindings.findChildViewById(infoMountPoint, 2131231051);
											if (feedbackBtn != null) {
												if ((ImageView) ViewBindings.findChildViewById(infoMountPoint, 2131231205) != null) {
													Button infoBtn = (Button) ViewBindings.findChildViewById(infoMountPoint, 2131231247);
													if (infoBtn != null) {
														TextView versionView = (TextView) ViewBindings.findChildViewById(infoMountPoint, 2131231273);
														if (versionView != null) {
															if ((TextView) ViewBindings.findChildViewById(infoMountPoint, 2131231280) != null) {
																ToggleButton exampleToggle = (ToggleButton) ViewBindings.findChildViewById(infoMountPoint, 2131231281);
																if (exampleToggle != null) {
																	if ((TextView) ViewBindings.findChildViewById(infoMountPoint, 2131231447) != null) {
																		ToggleButton watermarkToggle = (ToggleButton) ViewBindings.findChildViewById(infoMountPoint, 2131231444);
																		if (watermarkToggle != null) {
																			FrameLayout watermarkRow = (FrameLayout) ViewBindings.findChildViewById(infoMountPoint, 2131231445);
																			if (watermarkRow != null) {
																				ConstraintLayout mountPoint = (ConstraintLayout) infoMountPoint;
																				// The kept views are bundled into settingsBinding,
																				// which the bitrate toggle listener and
																				// BitrateViews.update both receive.
																				F1_2 settingsBinding = new F1_2(mountPoint, bitrateToggle, bitrateSlider, bitrateLabel,
																				                                dismissBtn, feedbackBtn, infoBtn, versionView,
																				                                exampleToggle, watermarkToggle, watermarkRow);
																				// The cast requires the context to be a
																				// MainActivity.
																				PromoPreferences settings = ((MainActivity) context).settings;
																				AlertDialog.Builder builder = new AlertDialog.Builder(context);
																				builder.setView(mountPoint);
																				builder.setCancelable(true);
																				AlertDialog dialog = builder.create();
																				dismissBtn.setOnClickListener(new DismissClickListener(dialog, 2));
																				feedbackBtn.setOnClickListener(new PermissionRecoveryListener(context, 0));
																				// The feedback button stays visible only when
																				// ask_for_feedback is stored as true. An absent key
																				// reads as false, so the button is hidden.
																				if (!settings.prefs.getBoolean("ask_for_feedback", false)) {
																					feedbackBtn.setVisibility(View.GONE);
																				}
																				SharedPreferences preferences = settings.prefs;
																				// Each toggle gets its state before its listener is
																				// attached, so these initial setChecked calls do not
																				// reach the listeners. An absent
																				// is_showing_example_button key reads as true.
																				exampleToggle.setChecked(preferences.getBoolean("is_showing_example_button", true));
																				exampleToggle.setOnCheckedChangeListener(new ToggleChangeListener(settings, 0, exampleCallback));
																				// The toggle is checked when bitrate_per_pixel is 0,
																				// which includes the case of an absent key. A stored
																				// value of 4 leaves it unchecked.
																				bitrateToggle.setChecked(preferences.getInt("bitrate_per_pixel", 0) == 0);
																				bitrateToggle.setOnCheckedChangeListener(new ToggleChangeListener(settings, 1, settingsBinding));
																				// The toggle is enabled and clickable only when
																				// isBusy() is true and hasWmPromoOnly() is false.
																				// Being checked also requires wm_on_by_default to be
																				// stored as false. An absent key reads as true, so
																				// the toggle starts unchecked.
																				watermarkToggle.setChecked(!preferences.getBoolean("wm_on_by_default", true) && settings.isBusy() && !settings.hasWmPromoOnly());
																				watermarkToggle.setEnabled(settings.isBusy() && !settings.hasWmPromoOnly());
																				watermarkToggle.setClickable(settings.isBusy() && !settings.hasWmPromoOnly());
																				watermarkToggle.setOnCheckedChangeListener(new WatermarkChangeListener(0, settings));
																				watermarkRow.setOnClickListener(new DialogActionListener(dialog, settings, context));
																				// The slider is moved only for positive stored
																				// values. For example, a stored 6 sets it to 6,
																				// while a stored 0 leaves the layout's own value.
																				if (preferences.getInt("bitrate_per_pixel", 0) > 0) {
																					bitrateSlider.setValue(preferences.getInt("bitrate_per_pixel", 0));
																				}
																				// The listener is added after setValue, so the
																				// initial value set above does not trigger it.
																				PanelSliderListener bitrateListener = new PanelSliderListener(3, settings);
																				bitrateSlider.addOnChangeListener(bitrateListener);
																				// The update receives the same zero test that set
																				// the bitrate toggle.
																				BitrateViews.update(settingsBinding, settings, preferences.getInt("bitrate_per_pixel", 0) == 0);
																				infoBtn.setOnClickListener(new PermissionRecoveryListener(context, 1));
																				versionView.setText("DiveTru 1.2.6");
																				dialog.show();
																				return;
																			}
																			missingId = 2131231445;
																		} else {
																			missingId = 2131231444;
																		}
																	} else {
																		missingId = 2131231447;
																	}
																} else {
																	missingId = 2131231281;
																}
															} else {
																missingId = 2131231280;
															}
														} else {
															missingId = 2131231273;
														}
													} else {
														missingId = 2131231247;
													}
												} else {
													missingId = 2131231205;
												}
											} else {
												missingId = 2131231051;
											}
										} else {
											missingId = 2131231033;
										}
									} else {
										missingId = 2131230868;
									}
								} else {
									missingId = 2131230823;
								}
							} else {
								missingId = 2131230822;
							}
						} else {
							missingId = 2131230816;
						}
					} else {
						missingId = 2131230815;
					}
				} else {
					missingId = 2131230810;
				}
				// The message names the first child in lookup order that was not found.
				String resourceName = infoMountPoint.getResources().getResourceName(missingId);
				throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
			}
		}
	}
	
	/**
	 * The constructor arguments come in the order host, kind, which is the reverse of the field
	 * order.
	 */
	public OptionClickListener(LibraryFragment host, int kind)
	{
		this.kind = kind;
		this.host = host;
	}
}
