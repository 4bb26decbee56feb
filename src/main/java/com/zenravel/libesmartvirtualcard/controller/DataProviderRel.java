/*
 * Exposes card profiles, groups and a raw byte buffer through a content provider, choosing each
 * operation from the last path segment of the incoming Uri. Card and group requests are forwarded
 * to CardProfileRepository and GroupRepository, which are fetched from ComponentRegistry on every
 * call. The "cardData" segment works on the in-memory byteBuffer instead: insert fills it, delete
 * empties it and openFile streams it out, so bytes must be inserted before the file is opened. Any
 * segment a method does not handle throws a RuntimeException rather than returning zero or null.
 */
package com.zenravel.libesmartvirtualcard.controller;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import app.card.data.CardProfileRepository;
import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;
import com.zenravel.libesmartvirtualcard.R;

public class DataProviderRel extends ContentProvider {
	
	public static Uri CONTENT_URI = null;
	
	/**
	 * These segment values are compared with Uri.getLastPathSegment in every method; PIN_CHANGE
	 * has the same value as CARDS_LIST_CONTENT, so a Uri ending in it is routed exactly like the
	 * cards list.
	 */
	public static final String CARD_COMPLETE_CONTENT = "cardProfile";
	public static final String CARDS_LIST_CONTENT = "cardsList";
	public static final String PIN_CHANGE = "cardsList";
	public static final String CARD_DATA_CONTENT = "cardData";
	public static final String BUFFER_DATA = "BUFFER_DATA";
	
	public static final String GROUP_COMPLETE_CONTENT = "group";
	public static final String GROUPS_LIST = "groupsList";
	public static final String GROUP_CRUTCH_CONTENT = "groupCrutch";
	
	/**
	 * Bytes served by openFile; insert replaces the whole array, while onCreate and delete reset
	 * it to an empty array, and an empty array makes BufferWriter throw.
	 */
	private byte[] byteBuffer;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String operationType = uri.getLastPathSegment();
		if (CARD_DATA_CONTENT.equals(operationType)) {
			// Clearing the buffer always reports one affected row, whether or not it held any
			// data.
			byteBuffer = new byte[0];
			return 1;
		} else if (CARD_COMPLETE_CONTENT.equals(operationType)) {
			CardProfileRepository cardProfileRepository = (CardProfileRepository)ComponentRegistry.getInstance(CardProfileRepository.class);
			return cardProfileRepository.deleteCardProfile(selectionArgs);
		} else if (GROUP_COMPLETE_CONTENT.equals(operationType)) {
			GroupRepository groupRepository = (GroupRepository)ComponentRegistry.getInstance(GroupRepository.class);
			return groupRepository.deleteGroup(selectionArgs);
		} else if (CARDS_LIST_CONTENT.equals(operationType)) {
			CardProfileRepository cardProfileRepository = (CardProfileRepository)ComponentRegistry.getInstance(CardProfileRepository.class);
			return cardProfileRepository.clearCardProfiles();
		}
		
		throw new RuntimeException("Operation not supported");
	}

	@Override
	public String getType(Uri uri) {
		// Unlike the other methods, an unknown segment here falls back to text/plain instead of
		// throwing.
		String operationType = uri.getLastPathSegment();
		if (CARD_DATA_CONTENT.equals(operationType)) {
			return "application/octet-stream";
		} else if (CARD_COMPLETE_CONTENT.equals(operationType)) {
			return "lorbevik/card-data";
		} else if (CARDS_LIST_CONTENT.equals(operationType)) {
			return "lorbevik/cards-list";
		} else if (GROUPS_LIST.equals(operationType)) {
			return "lorbevik/groups-list";
		} else if (GROUP_COMPLETE_CONTENT.equals(operationType)) {
			return "lorbevik/group-data";
		} else {
			return "text/plain";
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String operationType = uri.getLastPathSegment();
		if (CARD_DATA_CONTENT.equals(operationType)) {
			// The array stored under BUFFER_DATA replaces the previous buffer; every insert branch
			// returns the request Uri unchanged rather than a new row Uri.
			byteBuffer = values.getAsByteArray(BUFFER_DATA);
			return uri;
		} else if (CARD_COMPLETE_CONTENT.equals(operationType)) {
			CardProfileRepository cardProfileRepository = (CardProfileRepository)ComponentRegistry.getInstance(CardProfileRepository.class);
			cardProfileRepository.insertCardProfile(values);
			return uri;
		} else if (GROUP_COMPLETE_CONTENT.equals(operationType)) {
			GroupRepository groupRepository = (GroupRepository)ComponentRegistry.getInstance(GroupRepository.class);
			groupRepository.onGroupChanged(values);
			return uri;
		}
		
		throw new RuntimeException("Operation not supported");
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		// Without a context onCreate returns false, leaving CONTENT_URI null and byteBuffer unset.
		if (context != null) {
			String authorityFormat = context.getString(R.string.authority);
			CONTENT_URI = Uri.parse(String.format("content://%s/", authorityFormat));
			byteBuffer = new byte[0];
			return true;
		}
		
		return false;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		ParcelFileDescriptor[] pipe = null;
		try {
			// The buffer is fully written into the pipe's write end before the read end is
			// returned, and AutoCloseOutputStream closes that end so the reader sees end of
			// stream; mode is never consulted.
			pipe = ParcelFileDescriptor.createPipe();
			// The buffer is written synchronously on the calling thread
			BufferWriter writer = new BufferWriter(new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]));
			writer.run();
		} catch (IOException e) {
			// A failed pipe creation is reported as FileNotFoundException, the only checked
			// exception openFile may throw.
			throw new FileNotFoundException("Could not open pipe for: " + uri.toString());
		}

		return(pipe[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String operationType = uri.getLastPathSegment();
		if (CARD_DATA_CONTENT.equals(operationType)) {
			// The raw buffer is never exposed as a cursor; it can only be read through openFile.
			throw new RuntimeException("Operation not supported");
		} else if (CARD_COMPLETE_CONTENT.equals(operationType)) {
			CardProfileRepository cardProfileRepository = (CardProfileRepository)ComponentRegistry.getInstance(CardProfileRepository.class);
			return cardProfileRepository.queryCardProfiles(selectionArgs);
		} else if (CARDS_LIST_CONTENT.equals(operationType)) {
			CardProfileRepository cardProfileRepository = (CardProfileRepository)ComponentRegistry.getInstance(CardProfileRepository.class);
			// The list uses the same repository query as "cardProfile", but with an empty argument
			// array in place of the caller's selectionArgs.
			return cardProfileRepository.queryCardProfiles(new String[0]);
		} else if (GROUPS_LIST.equals(operationType)) {
			GroupRepository groupRepository = (GroupRepository)ComponentRegistry.getInstance(GroupRepository.class);
			// Groups are filtered by the raw selection string, not by selectionArgs.
			return groupRepository.queryGroupsByStatus(selection);
		} else if (GROUP_COMPLETE_CONTENT.equals(operationType)) {
			GroupRepository groupRepository = (GroupRepository)ComponentRegistry.getInstance(GroupRepository.class);
			return groupRepository.queryGroups(selectionArgs);
		}
		
		throw new RuntimeException("Operation not supported");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String operationType = uri.getLastPathSegment();
		if (CARD_DATA_CONTENT.equals(operationType)) {
			CardProfileRepository cardProfileRepository = (CardProfileRepository)ComponentRegistry.getInstance(CardProfileRepository.class);
			// For "cardData", update ignores values, selection and selectionArgs and only calls
			// persistCardProfile.
			return cardProfileRepository.persistCardProfile();
		} else if (CARD_COMPLETE_CONTENT.equals(operationType)) {
			CardProfileRepository cardProfileRepository = (CardProfileRepository)ComponentRegistry.getInstance(CardProfileRepository.class);
			return cardProfileRepository.addCardProfile(values);
		} else if (GROUP_COMPLETE_CONTENT.equals(operationType)) {
			GroupRepository groupRepository = (GroupRepository)ComponentRegistry.getInstance(GroupRepository.class);
			return groupRepository.updateGroup(values);
		} else if (GROUP_CRUTCH_CONTENT.equals(operationType)) {
			GroupRepository groupRepository = (GroupRepository)ComponentRegistry.getInstance(GroupRepository.class);
			// As with "cardData", all request arguments are ignored for this segment.
			return groupRepository.addPinnedGroup();
		}
		
		throw new RuntimeException("Operation not supported");
	}
	
	/**
	 * openFile only ever calls run() directly, so this writer never starts a separate thread.
	 */
	class BufferWriter extends Thread {
		
		private OutputStream outputStream;
		
		public BufferWriter(OutputStream outputStream) {
			this.outputStream = outputStream;
		}
		
		@Override
		public void run() {
			// The current buffer is read from the enclosing provider; an empty one throws instead
			// of writing, and openFile passes that exception on to its caller.
			byte[] buffer = byteBuffer;
			if (buffer.length > 0) {
				try {
					outputStream.write(buffer);
					outputStream.flush();
					outputStream.close();
				} catch (IOException e) {
					// Write failures are only printed, so openFile still returns the read end of
					// the pipe.
					e.printStackTrace();
				}
			} else {
				throw new RuntimeException("Configuration does not exist or not ready to flash");
			}
		}
	}
}
