/*
 * Reads quote-server records from byte streams built field by field, through a stream that returns
 * at most three bytes per read, so any reader that trusts a single read would come up short.
 * Object records, a ByteBlock and pose records are read back to back from one stream; the byte
 * written after them proves that exactly the declared bytes were consumed. The last test parses a
 * trade-time plan on a daemon thread that has a time limit.
 */
package com.brilaria.plan.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quote server's records as read from a stream, and the stored trade-time plan. */
@RunWith(RobolectricTestRunner.class)
public class QuoteRecordReadTest {

	/** A stream that hands out at most three bytes a read, as a socket does when the data comes in pieces. */
	private static DataInputStream inPieces(ByteArrayOutputStream bytes) {
		InputStream in = new FilterInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// Only the array read is capped; single-byte read() is not.
				return super.read(b, off, Math.min(len, 3));
			}
		};
		return new DataInputStream(in);
	}

	private static void objectRecord(DataOutputStream out, float weight) throws IOException {
		out.writeShort(0);
		// The second short is what the reader keeps as groupId.
		out.writeShort(7);
		out.writeShort(1);
		out.write("cu1309".getBytes(StandardCharsets.UTF_8), 0, 6);
		out.write(new byte[Constants.CODE_SIZE - 6]);
		for (int i = 0; i < 6; i++)
			out.writeFloat(i);
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(2);
		out.writeInt(3);
		out.writeInt(4);
		out.writeByte(1);
		out.write(new byte[Constants.PAYLOAD_SIZE]);
		// The three UTF-8 bytes of the name, followed by padding up to DATA_SIZE, fill dataBuf.
		out.write("铜".getBytes(StandardCharsets.UTF_8));
		out.write(new byte[Constants.DATA_SIZE - 3]);
		// The weight comes after the data block, followed by one more float.
		out.writeFloat(weight);
		out.writeFloat(0);
	}

	@Test
	public void objectRecordsAndBlocksArriveWholeWhenTheStreamGivesThemInPieces() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		objectRecord(out, 54760f);
		objectRecord(out, 3520f);
		// A ByteBlock is a tag byte followed by BLOCK_SIZE bytes; the 6 after it shows where the
		// block read stopped.
		out.writeByte(5);
		out.write(new byte[Constants.BLOCK_SIZE]);
		out.writeByte(6);
		DataInputStream in = inPieces(bytes);
		ObjectRecord first = new ObjectRecord();
		first.read(in);
		ObjectRecord second = new ObjectRecord();
		second.read(in);
		assertEquals(54760f, first.weight, 0f);
		assertEquals("铜", new String(first.dataBuf, 0, 3, StandardCharsets.UTF_8));
		assertEquals(7, second.groupId);
		assertEquals(3520f, second.weight, 0f);
		ByteBlock block = new ByteBlock();
		block.read(in);
		assertEquals(5, block.tag);
		assertEquals(6, in.readByte());
		// the stream ends inside the next record: the read says so
		assertFalse(new ObjectRecord().read(in));
		// CODE_SIZE + 4 bytes are too few for an ExtendedRecord, and the read says so.
		assertFalse(new ExtendedRecord().read(new DataInputStream(new ByteArrayInputStream(new byte[Constants.CODE_SIZE + 4]))));
	}

	/** A pose record with its first block, a value before secondSize (then two bytes of padding) and a sequence after it. */
	private static void poseRecord(DataOutputStream out, int value, int sequence) throws IOException {
		// firstSize counts the four leading shorts (8 bytes), the header and the four ints (16
		// bytes).
		int firstSize = Constants.HEADER_SIZE + 8 + 16;
		// secondSize adds the block, the int value and two bytes of padding; the int sequence
		// follows it, and the first short carries the whole length.
		int secondSize = firstSize + Constants.BLOCK_SIZE + 4 + 2;
		out.writeShort(secondSize + 4);
		out.writeShort(firstSize);
		out.writeShort(secondSize);
		out.writeShort(1);
		out.write(new byte[Constants.HEADER_SIZE]);
		out.writeInt(0x2 | 0x40 | 0x100);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.write(new byte[Constants.BLOCK_SIZE]);
		out.writeInt(value);
		out.writeShort(0);
		out.writeInt(sequence);
	}

	@Test
	public void poseRecordsReadOneAfterAnotherIntoOneInstanceStayInStep() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		poseRecord(out, 11, 12);
		poseRecord(out, 21, 22);
		DataInputStream in = inPieces(bytes);
		PoseData pose = new PoseData();
		pose.readFrom(in);
		// Joined into one string so that a failure shows both fields.
		assertEquals(11 + " " + 12, pose.value + " " + pose.sequence);
		pose.readFrom(in);
		// The second record, read into the same instance, reads as 21 and 22, so nothing from the
		// first shifts it.
		assertEquals(21 + " " + 22, pose.value + " " + pose.sequence);
	}

	@Test
	public void aTradeTimePlanWithoutRootStillEnds() throws InterruptedException {
		XmlDataBuilder plan = new XmlDataBuilder();
		Thread parse = new Thread(() -> plan.parse(("<XMLDATA version='1.0'><Sym ID='3'><T Type='1' Open='540' Close='900' "
				+ "Trade='540,690,810,900'/></Sym></XMLDATA>").getBytes(StandardCharsets.UTF_8)));
		// A daemon thread cannot keep the JVM alive if the parse never returns.
		parse.setDaemon(true);
		parse.start();
		// Waits at most 10 s; the next assert fails if the thread is still running.
		parse.join(10000);
		assertFalse(parse.isAlive());
		assertEquals(1, plan.symbolList.size());
		// The single entry is a PlanAdjuster carrying the Sym ID, 3.
		assertEquals(3, ((PlanAdjuster) plan.symbolList.get(0)).id);
	}
}
