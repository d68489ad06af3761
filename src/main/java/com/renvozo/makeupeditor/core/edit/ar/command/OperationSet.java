/*
 * Collects plist operations in the order the builder's add methods are called. Load and remove
 * calls copy their items into a new list for their operation. Clear, reset and unload take no
 * items and work on whatever list they are later given through addTo.
 */
package com.renvozo.makeupeditor.core.edit.ar.command;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.core.edit.ar.operation.impl.AddOperation;
import com.renvozo.makeupeditor.core.edit.ar.operation.impl.ClearOperation;
import com.renvozo.makeupeditor.core.edit.ar.operation.impl.RemoveOperation;
import com.renvozo.makeupeditor.core.edit.ar.operation.impl.ResetOperation;
import com.renvozo.makeupeditor.core.edit.ar.operation.impl.UnloadOperation;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一组操作集合
 */
public class OperationSet {
	/**
	 * This is the builder's own list, not a copy, so adds made on the same builder after build
	 * also appear here.
	 */
	private List<PlistOperation> operations;

	private OperationSet(Builder builder) {
		this.operations = builder.operations;
	}

	@NonNull
	public List<PlistOperation> getOperations() {
		return operations;
	}

	public static class Builder {
		private List<PlistOperation> operations;

		public Builder() {
			operations = new ArrayList<>();
		}

		public Builder addClear() {
			operations.add(new ClearOperation());
			return this;
		}

		public @NonNull Builder addLoad(@Nullable ARPlistDataBase plistData) {
			// A null item adds nothing and returns the builder unchanged; otherwise it goes
			// through the list overload as a one-item list.
			return plistData == null ? this : addLoad(Collections.singletonList(plistData));
		}

		public @NonNull Builder addLoad(@NonNull List<ARPlistDataBase> plistDataList) {
			// An empty list adds no operation, and the items are copied so later edits to the
			// caller's list do not reach the operation.
			if (!ListUtils.isEmpty(plistDataList)) {
				operations.add(new AddOperation(new ArrayList<>(plistDataList)));
			}
			return this;
		}

		public @NonNull Builder addReset() {
			operations.add(new ResetOperation());
			return this;
		}

		public @NonNull Builder addRemove(@Nullable ARPlistDataBase plistData) {
			return plistData == null ? this : addRemove(Collections.singletonList(plistData));
		}

		public @NonNull Builder addRemove(@NonNull List<ARPlistDataBase> plistDataList) {
			if (!ListUtils.isEmpty(plistDataList)) {
				operations.add(new RemoveOperation(new ArrayList<>(plistDataList)));
			}
			return this;
		}

		public Builder addUnload() {
			operations.add(new UnloadOperation());
			return this;
		}

		public OperationSet build() {
			return new OperationSet(this);
		}
	}
}
