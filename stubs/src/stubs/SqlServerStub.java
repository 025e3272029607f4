/*
 * Serves TDS on the loopback address, with one thread accepting connections and one thread per
 * connection. Each thread reassembles whole messages from packets, then answers PRELOGIN and
 * LOGIN7 with fixed token streams. Logins are checked against the user, password and database in
 * the JSON passed to the constructor.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * STAND-IN DO SQL SERVER, QUE NÃO PODE SER USADO AQUI.
 * Responde pelo protocolo TDS apenas ao que o driver JDBC precisa para entrar e fechar: PRELOGIN
 * (sem criptografia) e LOGIN7, aceitando o usuário, a senha e o banco de stubs/sqlserver.json e
 * recusando os outros com os erros do SQL Server ("Login failed for user ...").
 */
public class SqlServerStub {

    private final JSONObject config;
    private ServerSocket server;

    public SqlServerStub(JSONObject config) {
        this.config = config;
    }

    public void start(int porta) throws IOException {
        server = new ServerSocket(porta, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> atender(s)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private void atender(Socket s) {
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] msg = lerMensagem(in);
                if (msg == null) {
                    return;
                }
                // Batches and RPC calls never run here and never return rows, unlike SQL Server;
                // they get the same empty DONE as any unknown message.
                if (msg[0] == 0x12) {
                    enviar(out, prelogin());
                } else if (msg[0] == 0x10) {
                    enviar(out, login(ByteBuffer.wrap(msg, 1, msg.length - 1).slice().order(ByteOrder.LITTLE_ENDIAN)));
                } else {
                    //QUALQUER OUTRA MENSAGEM: APENAS DONE
                    enviar(out, done(0));
                }
            }
        } catch (IOException e) {
            // CONEXÃO ENCERRADA PELO CLIENTE
        }
    }

    /** Tipo do pacote seguido do conteúdo de todos os pacotes da mensagem; null no fim da conexão. */
    private static byte[] lerMensagem(DataInputStream in) throws IOException {
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        int status = 0;
        while ((status & 0x01) == 0) {
            int tipo = in.read();
            if (tipo < 0) {
                return null;
            }
            status = in.readUnsignedByte();
            int tamanho = in.readUnsignedShort();
            in.readFully(new byte[4]);
            byte[] dados = new byte[tamanho - 8];
            in.readFully(dados);
            if (msg.size() == 0) {
                msg.write(tipo);
            }
            msg.write(dados);
        }
        return msg.toByteArray();
    }

    private static void enviar(OutputStream out, byte[] dados) throws IOException {
        ByteBuffer pacote = ByteBuffer.allocate(8 + dados.length);
        pacote.put((byte) 0x04).put((byte) 0x01).putShort((short) (8 + dados.length)).putShort((short) 0).put((byte) 1).put((byte) 0).put(dados);
        out.write(pacote.array());
        out.flush();
    }

    /** VERSION 15.0.2000, ENCRYPTION = NOT_SUP, INSTOPT = 0, MARS = 0. */
    private static byte[] prelogin() {
        ByteBuffer b = ByteBuffer.allocate(30);
        b.put((byte) 0).putShort((short) 21).putShort((short) 6);
        b.put((byte) 1).putShort((short) 27).putShort((short) 1);
        b.put((byte) 2).putShort((short) 28).putShort((short) 1);
        b.put((byte) 4).putShort((short) 29).putShort((short) 1);
        b.put((byte) 0xFF);
        b.put(new byte[]{15, 0, 0x07, (byte) 0xD0, 0, 0}).put((byte) 2).put((byte) 0).put((byte) 0);
        return b.array();
    }

    private byte[] login(ByteBuffer login7) {
        String usuario = texto(login7, 40);
        String banco = texto(login7, 68);
        byte[] senha = new byte[(login7.getShort(46) & 0xFFFF) * 2];
        login7.get(login7.getShort(44) & 0xFFFF, senha);
        for (int i = 0; i < senha.length; i++) {
            int b = (senha[i] & 0xFF) ^ 0xA5;
            senha[i] = (byte) (((b & 0x0F) << 4) | (b >> 4));
        }
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        if (!usuario.equalsIgnoreCase(config.getString("usuario")) || !config.getString("senha").equals(new String(senha, StandardCharsets.UTF_16LE))) {
            r.writeBytes(erro(18456, "Login failed for user '" + usuario + "'."));
            r.writeBytes(done(2));
        } else if (!banco.isEmpty() && !banco.equalsIgnoreCase(config.getString("banco"))) {
            r.writeBytes(erro(4060, "Cannot open database \"" + banco + "\" requested by the login. The login failed."));
            r.writeBytes(done(2));
        } else {
            // Unlike SQL Server, a successful login reports a packet size of 4096 whatever the
            // client requested, and sends no language or collation change.
            r.writeBytes(envChange(1, config.getString("banco"), "master"));
            r.writeBytes(envChange(4, "4096", "4096"));
            byte[] nome = bVarchar("Microsoft SQL Server");
            ByteBuffer ack = ByteBuffer.allocate(3 + 1 + 4 + nome.length + 4).order(ByteOrder.LITTLE_ENDIAN);
            ack.put((byte) 0xAD).putShort((short) (1 + 4 + nome.length + 4)).put((byte) 1);
            ack.put(new byte[]{0x74, 0, 0, 0x04}).put(nome).put(new byte[]{15, 0, 0x07, (byte) 0xD0});
            r.writeBytes(ack.array());
            r.writeBytes(done(0));
        }
        return r.toByteArray();
    }

    private static String texto(ByteBuffer login7, int pos) {
        byte[] b = new byte[(login7.getShort(pos + 2) & 0xFFFF) * 2];
        login7.get(login7.getShort(pos) & 0xFFFF, b);
        return new String(b, StandardCharsets.UTF_16LE);
    }

    private static byte[] bVarchar(String s) {
        byte[] t = s.getBytes(StandardCharsets.UTF_16LE);
        ByteBuffer b = ByteBuffer.allocate(1 + t.length);
        return b.put((byte) s.length()).put(t).array();
    }

    private static byte[] envChange(int tipo, String novo, String antigo) {
        byte[] n = bVarchar(novo), a = bVarchar(antigo);
        ByteBuffer b = ByteBuffer.allocate(4 + n.length + a.length).order(ByteOrder.LITTLE_ENDIAN);
        return b.put((byte) 0xE3).putShort((short) (1 + n.length + a.length)).put((byte) tipo).put(n).put(a).array();
    }

    private static byte[] erro(int numero, String mensagem) {
        byte[] msg = mensagem.getBytes(StandardCharsets.UTF_16LE), servidor = bVarchar("localhost");
        int tamanho = 4 + 1 + 1 + 2 + msg.length + servidor.length + 1 + 4;
        ByteBuffer b = ByteBuffer.allocate(3 + tamanho).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 0xAA).putShort((short) tamanho).putInt(numero).put((byte) 1).put((byte) 14);
        return b.putShort((short) mensagem.length()).put(msg).put(servidor).put((byte) 0).putInt(1).array();
    }

    private static byte[] done(int status) {
        ByteBuffer b = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN);
        return b.put((byte) 0xFD).putShort((short) status).putShort((short) 0).putLong(0).array();
    }
}
