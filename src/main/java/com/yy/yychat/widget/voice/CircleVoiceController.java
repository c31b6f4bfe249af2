/*
 * Drives a set of CircleVoiceView widgets from a background thread that ticks every 40 ms while
 * running. Callers bind views to ids, mark ids active and push level values. The loop steps each
 * active view's animation and, once a step run finishes, retargets the view to the latest value or
 * lets it fall back to zero. Entries live in a CopyOnWriteArrayList, so the loop iterates a
 * snapshot while bind adds entries.
 */
package com.yy.yychat.widget.voice;

import com.yy.androidlib.util.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CircleVoiceController {
	private List<Entry> entries = new CopyOnWriteArrayList<Entry>();
	private boolean running;

	/**
	 * Rebinding a known view reuses its entry and clears its state; otherwise a new, inactive
	 * entry is added.
	 */
	public final void bind(int id, CircleVoiceView view) {
		for (Entry entry : entries) {
			if (entry.view == view) {
				entry.id = id;
				entry.active = false;
				entry.value = 0;
				return;
			}
		}
		Entry entry = new Entry();
		entry.view = view;
		entry.id = id;
		entries.add(entry);
	}

	public final void setActive(int id, boolean active) {
		// Id 0 marks an unbound entry, so it is never activated.
		if (running && id != 0) {
			for (Entry entry : entries) {
				if (entry.id == id) {
					entry.active = active;
					if (active) {
						entry.view.start();
					} else {
						entry.view.reset();
					}
				}
			}
		}
	}

	public final void setValue(int id, int value) {
		if (running) {
			for (Entry entry : entries) {
				if (entry.id == id) {
					entry.value = value;
				}
			}
		}
	}

	public final void stop() {
		if (running) {
			running = false;
			Logger.log(this, "stop");
		}
	}

	public final void unbind(CircleVoiceView view) {
		if (running) {
			for (Entry entry : entries) {
				if (entry.view == view) {
					entry.id = 0;
					entry.active = false;
					entry.value = 0;
					break;
				}
			}
		}
	}
	
	public final void start3() {
		if (!running) {
			running = true;
			new Thread(loop).start();
			Logger.log(this, "star");
		}
	}

	private final class Entry {
		CircleVoiceView view;
		int id;
		boolean active;
		int value;
	}

	Runnable loop = new Runnable() {
		@Override
		public void run() {
			while (running) {
				for (Entry entry : entries) {
					if (entry.active) {
						if (entry.view.isFinished()) {
							// A finished view whose target already equals the value has shown it,
							// so the level decays to zero until a new value arrives.
							if (entry.view.getTarget() != entry.value) {
								entry.view.setTarget(entry.value);
							} else {
								entry.view.setTarget(0);
								entry.value = 0;
							}
						} else {
							entry.view.step();
						}
					}
				}

				try {
					Thread.currentThread();
					Thread.sleep(40);
				} catch (InterruptedException e) {
					Logger.log(this, "thread_exception");
				}
			}
		}
	};
}
